package jp.quadevex.doko.shovel;

/**
 * 検索エンジンの登録されている項目
 * 
 * <ul>
 * <li>このクラスを複数の場所で利用する可能性があるので、必ずこのクラスへ登録しておくこと。</li>
 * </ul>
 * 
 */
public interface ISearchFieldConsts {

	/** 項目 データのタイプ */
	String FIELD_DATA_TYPE = "DataType";

	/** 項目 ID */
	String FIELD_ID = "id";

	/** 項目本文 */
	String FIELD_BODY = "body";

	/** 項目本文(ハイライト済) */
	String FIELD_BODY_HILIGHTED = "bodyHighted";

	/** 項目ソース */
	String FIELD_SOURCE = "source";

	/** 項目ポストされた日時 */
	String FIELD_SENT_TIME = "sentTime";

	/** 項目 送り主の名前 */
	String FIELD_SENDER_NAME = "senderName";

	/** 項目 送り主のアカウント */
	String FIELD_SENDER_ACCOUNT = "senderAccount";

	/** 項目 送り主のプロフィール画像 */
	String FIELD_SENDER_PROFILE_IMAGE = "senderProfileImage";

}
