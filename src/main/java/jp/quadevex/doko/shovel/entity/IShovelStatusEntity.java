/*
 * Status record passed between the database and the search index: plain properties for body,
 * sender, reference, removal and times, plus a highlighted body and sender display fields.
 */
package jp.quadevex.doko.shovel.entity;

import org.apache.lucene.document.Document;

/**
 * ステータス情報のEntity
 * 
 */
public interface IShovelStatusEntity {
    
    /**
     * ゲッター・セッター
     */
	String getBody();
	void setBody(String body);
	
	int getGivenFavorites();
	void setGivenFavorites(int count);

	boolean isOpen();
	void setOpen(boolean open);
	
	long getReferenceId();
	void setReferenceId(long referenceId);
	
	long getReferenceSenderId();
	void setReferenceSenderId(long referenceSenderId);
    
	boolean isRemove(); 
	void setRemove(boolean isRemove);
	
	long getSenderId();
	void setSenderId(long senderId);
	
	long getSentTime();
	void setSentTime(long sent);
	
	String getSource();
	void setSource(String source);
	
	long getStatusId();
	void setStatusId(long statusId);
	
	long getRemovedTime();
	void setRemovedTime(long removed);
	
	String getSenderProfileImagePath();
	void setSenderProfileImagePath(String senderProfileImagePath);
	
	String getSenderName();
	void setSenderName(String senderName);
	
	
	String getSenderAccount();
	void setSenderAccount(String senderAccount);
	
	String getBodyHilighted();
	void setBodyHilighted(String bodyHilighted);
	
	/**
	 * Fills properties from a search index Document; the shown implementation reads only ID, sent
	 * time, body, highlighted body, sender and source fields.
	 */
	void load(Document doc);
}
