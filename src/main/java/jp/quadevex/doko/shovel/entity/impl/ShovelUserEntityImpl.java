/*
 * Mutable user bean that S2Dao maps to the users table, holding the numeric ID, display name and
 * foreign key.
 */
package jp.quadevex.doko.shovel.entity.impl;

import jp.quadevex.doko.shovel.entity.IShovelUserEntity;

import org.seasar.dao.annotation.tiger.Bean;
import org.seasar.dao.annotation.tiger.Id;
import org.seasar.dao.annotation.tiger.IdType;

@Bean(table="users")
public class ShovelUserEntityImpl implements IShovelUserEntity {
	long userId;
	String displayName;
	String foreignKey;
	
	public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getForeignKey() {
		return foreignKey;
	}

	public void setForeignKey(String foreignKey) {
		this.foreignKey = foreignKey;
	}
	

	public long getUserId() {
		return userId;
	}
	/**
	 * IDENTITY marks userId as a value the database generates on insert.
	 */
	@Id(IdType.IDENTITY)
	public void setUserId(long userId) {
		this.userId = userId;
	}

}
