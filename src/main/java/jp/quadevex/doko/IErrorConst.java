/*
 * Error-code constants for the COMMON message group, numbered by area: 00097–00101 cover storage,
 * login, slave authentication, templates and URL access; 01000s cover the CSRF ticket; 01100s
 * cover required fields and HTML mode; 01200s cover password checks; 05000s cover file and image
 * input; 05100 and 05201 cover refused writes and directory creation.
 */
package jp.quadevex.doko;

/**
 * Each value is a code string rather than message text.
 */
public interface IErrorConst {
	/** ログインにあたり、ファイルストレージの空きが少ないのでエラー */
	String E_COMMON_TOO_SHORT_STORAGE = "COMMON00097";
	/** スレーブ処理はセッション認証に設定されている */
	String E_COMMON_ONLY_SLAVE_SESSION_AUTH = "COMMON00098";
	/** ログインが必要 */
	String E_COMMON_REQUIRED_LOGIN = "COMMON00099";
	/** 無効なテンプレートの指定 */
	String E_COMMON_INVALID_TEMPLATE = "COMMON00100";
	/** 許可されたURLへのアクセス以外はエラー */
	String E_COMMON_DENY_ACCESS_URL = "COMMON00101";
	/** CSRF対策 トークン未設定 */
	String E_COMMON_CSRF_NO_TICKET = "COMMON01000";
	/** CSRF対策 無効なチケット */
	String E_COMMON_CSRF_INVALID_TICKET = "COMMON01001";
	/** 必須項目が入力もしくは選択されていない */
	String E_COMMON_NO_REQUIRED_FIELD = "COMMON01100";
	/** 入力HTMLモードへ非対応 */
	String E_COMMON_NO_SUPPORT_HTMLMODE = "COMMON01101";
	/** パスワード イージーパスワード入力エラー */
	String E_COMMON_INVALID_PASSWORD = "COMMON01200";
	/** パスワード比較エラー */
	String E_COMMON_FAIL_COMPARE_PASSWORD = "COMMON01201";
	/** パスワードポリシーエラー */
	String E_COMMON_FAIL_PASSWORD_POLICY = "COMMON01202";
	/** ファイル入力エラー */
	String E_COMMON_FAILED_INPUT_FILE = "COMMON05000";
	/** 画像ファイル入力エラー */
	String E_COMMON_FAILED_INPUT_IMAGE = "COMMON05001";
	/** ディレクトリ書き込み拒否エラー */
	String E_COMMON_REFUSED_WRITE_DIRECTORY = "COMMON05100";
	/** ファイル書き込み拒否エラー */
	String E_COMMON_REFUSED_REWRITE_FILE = "COMMON05101";
	/** ディレクトリ作成拒否エラー */
	String E_COMMON_REFUSED_MAKE_DIRECTORY = "COMMON05201";
}
