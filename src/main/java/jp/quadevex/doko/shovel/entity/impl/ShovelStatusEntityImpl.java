/*
 * Mutable status bean that S2Dao maps to the statuses table and that load also fills from search
 * index documents. Each property is a plain field with a getter and a setter. load copies the
 * index fields named in ISearchFieldConsts into these fields.
 */
package jp.quadevex.doko.shovel.entity.impl;

import jp.quadevex.doko.shovel.ISearchFieldConsts;
import jp.quadevex.doko.shovel.entity.IShovelStatusEntity;

import org.apache.lucene.document.Document;
import org.seasar.dao.annotation.tiger.Bean;
import org.seasar.dao.annotation.tiger.Id;
import org.seasar.dao.annotation.tiger.IdType;

/**
 * The table name tells S2Dao where rows of this bean come from and go to.
 */
@Bean(table="statuses")
public class ShovelStatusEntityImpl implements IShovelStatusEntity{
	
	String body;
	int givenFavorites;
	String source;
	long referenceId;
	long senderId;
	long sentTime;
	long statusId;
	long referenceSenderId;
	boolean open;
	boolean remove;
	long removedTime;
	String senderName;

	String senderAccount;
	String senderProfileImagePath;
	/**
	 * Holds the body with highlighting applied, filled by load from the highlighted body index
	 * field.
	 */
	String bodyHilighted;

	public String getBody() {
		return body;
	}
	
	public void setBody(String body) {
		this.body = body;
	}
	
	public int getGivenFavorites() {
		return givenFavorites;
	}
	
	public void setGivenFavorites(int givenFavorites) {
		this.givenFavorites = givenFavorites;
	}
	
	public boolean isOpen() {
		return open;
	}
	
	public void setOpen(boolean isOpen) {
		this.open = isOpen;
	}
	
	public long getReferenceId() {
		return referenceId;
	}
	
	public void setReferenceId(long referenceId) {
		this.referenceId = referenceId;
	}
	
	public long getReferenceSenderId() {
		return referenceSenderId;
	}
	
	public void setReferenceSenderId(long referenceSenderId) {
		this.referenceSenderId = referenceSenderId;
	}
	
	public boolean isRemove() {
		return remove;
	}
	
	public void setRemove(boolean isRemove) {
		this.remove = isRemove;
	}
	
	public long getSenderId() {
		return this.senderId;
	}
	
	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}
	
	public long getSentTime() {
		return sentTime;
	}
	
	public void setSentTime(long sent) {
		this.sentTime = sent;
	}
	
	public String getSource() {
		return source;
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
	public long getStatusId() {
		return statusId;
	}
	
	/**
	 * IDENTITY marks statusId as a value the database generates on insert.
	 */
	@Id(IdType.IDENTITY)
	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

	public long getRemovedTime() {
		return removedTime;
	}

	public void setRemovedTime(long removedTime) {
		this.removedTime = removedTime;
	}
	
	public void setSenderName(String name){
		this.senderName = name;
	}

	public String getSenderName(){
		return this.senderName;
	}

	public String getSenderAccount()
	{
		return senderAccount;
	}

	public void setSenderAccount(String senderAccount)
	{
		this.senderAccount = senderAccount;
	}

	public String getSenderProfileImagePath()
	{
		return senderProfileImagePath;
	}

	public void setSenderProfileImagePath(String path)
	{
		this.senderProfileImagePath = path;
	}

	
	public String getBodyHilighted()
	{
		return bodyHilighted;
	}

	public void setBodyHilighted(String bodyHilighted)
	{
		this.bodyHilighted = bodyHilighted;
	}

	/**
	 * 索引のドキュメントから値を読み込みます。
	 */
	public void load(Document doc){
		// A missing ID or time field leaves statusId and sentTime unchanged, but each string
		// property below is overwritten, with null when the Document lacks that field.
		String idTemp = null;
		String dateTemp = null;
		
			idTemp = doc.get(ISearchFieldConsts.FIELD_ID);
			if(idTemp != null ){
				// Long.valueOf parses decimal text, so "42" sets statusId to 42, while text such
				// as "12a" throws NumberFormatException out of load.
				this.setStatusId(Long.valueOf(idTemp));
			}
			
			dateTemp = doc.get(ISearchFieldConsts.FIELD_SENT_TIME);
			if(dateTemp != null){
				this.setSentTime(Long.valueOf(dateTemp));
			}
			
			// Properties with no index field here, such as givenFavorites, open, remove,
			// referenceId, senderId and removedTime, keep the values they already had.
			this.setBody(doc.get(ISearchFieldConsts.FIELD_BODY));
			this.setBodyHilighted(doc.get(ISearchFieldConsts.FIELD_BODY_HILIGHTED));
			
			this.setSenderProfileImagePath(doc.get(ISearchFieldConsts.FIELD_SENDER_PROFILE_IMAGE));
			this.setSenderAccount(doc.get(ISearchFieldConsts.FIELD_SENDER_ACCOUNT));
			this.setSenderName(doc.get(ISearchFieldConsts.FIELD_SENDER_NAME));

			this.setSource(doc.get(ISearchFieldConsts.FIELD_SOURCE));
	}
}
