/*
 * S2Dao data access interface that returns ShovelUserEntityImpl rows for the given user IDs;
 * @Arguments exposes the array to the query as userIds.
 */
package jp.quadevex.doko.shovel.dao;

import jp.quadevex.doko.shovel.entity.IShovelUserEntity;
import jp.quadevex.doko.shovel.entity.impl.ShovelUserEntityImpl;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;

@S2Dao(bean = ShovelUserEntityImpl.class)
public interface IShovelUserDao {
	/**
	 * ユーザIDに対応する IShovelUserEntity が取得されます。
	 * 
	 * @param userIds
	 * @return
	 */
	@Arguments({"userIds"})
    public IShovelUserEntity[] findAll(long userIds[]);  
}
