/*
 * S2Dao data access interface over ShovelStatusEntityImpl rows; @Arguments binds doneTime and
 * limit as the named parameters of findAllByDoneTime.
 */
package jp.quadevex.doko.shovel.dao;

import jp.quadevex.doko.shovel.entity.IShovelStatusEntity;
import jp.quadevex.doko.shovel.entity.impl.ShovelStatusEntityImpl;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;

@S2Dao(bean = ShovelStatusEntityImpl.class)
public interface IShovelStatusDao {
	// doneTime と limit を引数に IShovelStatusEntity を取得する
	@Arguments({"doneTime", "limit"})
    public IShovelStatusEntity[] findAllByDoneTime(long doneTime, long limit);
}
