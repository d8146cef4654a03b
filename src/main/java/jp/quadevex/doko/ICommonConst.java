package jp.quadevex.doko;

/**
 * 汎用的な定数定義
 *
 */
public interface ICommonConst {
	// --------------------------------------------------------------------------
	// プロパティ系
	// --------------------------------------------------------------------------
	/** 汎用プロパティ名 */
	String COMMON_PROPERTIES = "commonProperties";
	/** Webルートキー名 */
	String KEY_WEBROOT = "webroot";
	/** アプリケーションパスキー名 */
	String KEY_APP_PATH = "app_path";
	/** ファイルディレクトリキー名 */
	String KEY_FILES_DIR = "files.dir";
	/** 必須ディスクサイズキー名 */
	String KEY_REQUIRED_DISKSPACE = "required_diskspace";
	/** 画像ファイル最大サイズキー名 */
	String KEY_SIZE_OF_UPLOADFILEIMAGE = "size.uploadFileImage";
	// --------------------------------------------------------------------------
	// Ajax系
	// --------------------------------------------------------------------------
	/** 真 */
	String TRUE = "true";
	/** 偽 */
	String FALSE = "false";
	/** Ajaxリクエスト識別子 */
	String X_REQUESTED_WITH = "X-Requested-With";
	/** Ajax XMLHttpRequest */
	String XML_HTTP_REQUEST = "XMLHttpRequest";
	/** リクエストパラメータ名 エラーページ識別子 */
	String ERROR_PAGE_TYPE = "errorPageType";
	/** エラーページ種別 xhr */
	String ERROR_PAGE_XHR = "xhr";
	/** エラーページ種別 html */
	String ERROR_PAGE_HTML = "html";
	/** エラーページ種別 json */
	String ERROR_PAGE_JSON = "json";
	/** エラーページ種別 iframe */
	String ERROR_PAGE_IFRAME = "iframe";
	/** エラーページ種別 xml */
	String ERROR_PAGE_XML = "xml";
	/* レスポンスの文字エンコーディング */
	String OUTPUT_ENCODING = "encoding";
	/* レスポンスのMimeType */
	String OUTPUT_MIMETYPE = "mimeType";
	/** ファイルコンテンツの境界 */
	String BOUNDARY = "boundary";
	/** レスポンスの境界 */
	String RESPONSE_BOUNDARY = "__response_boundary__";
	/** レスポンスの境界ヘッダ */
	String RESPONSE_BOUNDARY_HEADER = "X-Response-Boundary";
	/** ログイン予告ヘッダ */
	String LOGIN_BEFORE_HEADER = "X-Login";
	/** エラーヘッダ */
	String ERROR_HEADER = "X-Error";
	/** 参照元アドレスヘッダ */
	String HTTP_REFERER = "Referer";
	/** 無限 */
	int INFINITY = Integer.MAX_VALUE;
    /** スレーブリクエスト ログイン文字列 */
    String PARAMS_ACCOUNT = "_account";
    /** スレーブリクエスト パスワード文字列 */
    String PARAMS_PASSWORD = "_password";
	// --------------------------------------------------------------------------
	// ロガー系
	// --------------------------------------------------------------------------
	/** エラーロガー */
	String ERROR_LOG = "errorLog";
	/** クエリロガー */
	String QUERY_LOG = "queryLog";
	/** アクセスロガー */
	String ACCESS_LOG = "accessLog";
	/** ページ表示リミット */
	int LIMIT = 20;
}
