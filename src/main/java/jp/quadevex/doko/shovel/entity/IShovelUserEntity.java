/*
 * User record with a numeric ID, display name and foreign key, as returned by IShovelUserDao.
 */
package jp.quadevex.doko.shovel.entity;

public interface IShovelUserEntity {
	public String getDisplayName();
	
	public void setDisplayName(String displayName);
	
	public String getForeignKey();
	
	public void setForeignKey(String foreignKey);
	
	public long getUserId();
	
	public void setUserId(long userId);
}
