/*
 * Per-session holder of the five DAOs, built from the config map that DaoMaster registered. Each
 * config is cloned before its identity scope is set, so sessions do not share cached entities, and
 * a session's scope type applies only to that session. The DAOs are built on those clones and
 * registered against their entity classes, so the base session's generic calls find the right DAO
 * for each entity. clear empties every identity scope without touching the database.
 */
package com.dralania.mokeng.app.dao;

import com.dralania.mokeng.app.data.entity.UserInfo;
import com.dralania.mokeng.app.data.entity.newversion.GameConfig;
import com.dralania.mokeng.app.data.entity.newversion.ShareProduct;
import com.dralania.mokeng.app.data.entity.newversion.UseTime;
import com.dralania.mokeng.app.socket.SocketInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig gameConfigDaoConfig;
    private final DaoConfig shareProductDaoConfig;
    private final DaoConfig useTimeDaoConfig;
    private final DaoConfig socketInfoDaoConfig;

    private final UserInfoDao userInfoDao;
    private final GameConfigDao gameConfigDao;
    private final ShareProductDao shareProductDao;
    private final UseTimeDao useTimeDao;
    private final SocketInfoDao socketInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // get returns null for a class that DaoMaster did not register, which makes this clone
        // throw; a new DAO must therefore be registered in DaoMaster as well as added here.
        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        gameConfigDaoConfig = daoConfigMap.get(GameConfigDao.class).clone();
        gameConfigDaoConfig.initIdentityScope(type);

        shareProductDaoConfig = daoConfigMap.get(ShareProductDao.class).clone();
        shareProductDaoConfig.initIdentityScope(type);

        useTimeDaoConfig = daoConfigMap.get(UseTimeDao.class).clone();
        useTimeDaoConfig.initIdentityScope(type);

        socketInfoDaoConfig = daoConfigMap.get(SocketInfoDao.class).clone();
        socketInfoDaoConfig.initIdentityScope(type);

        // Each DAO receives its cloned config plus this session, so entities it loads are cached
        // in this session's scope.
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        gameConfigDao = new GameConfigDao(gameConfigDaoConfig, this);
        shareProductDao = new ShareProductDao(shareProductDaoConfig, this);
        useTimeDao = new UseTimeDao(useTimeDaoConfig, this);
        socketInfoDao = new SocketInfoDao(socketInfoDaoConfig, this);

        // Maps each entity class to its DAO for the base session's generic insert, load and delete
        // helpers.
        registerDao(UserInfo.class, userInfoDao);
        registerDao(GameConfig.class, gameConfigDao);
        registerDao(ShareProduct.class, shareProductDao);
        registerDao(UseTime.class, useTimeDao);
        registerDao(SocketInfo.class, socketInfoDao);
    }

    /**
     * Only the identity caches are emptied, so after this, loads build fresh entity objects from
     * the stored rows.
     */
    public void clear() {
        userInfoDaoConfig.clearIdentityScope();
        gameConfigDaoConfig.clearIdentityScope();
        shareProductDaoConfig.clearIdentityScope();
        useTimeDaoConfig.clearIdentityScope();
        socketInfoDaoConfig.clearIdentityScope();
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public GameConfigDao getGameConfigDao() {
        return gameConfigDao;
    }

    public ShareProductDao getShareProductDao() {
        return shareProductDao;
    }

    public UseTimeDao getUseTimeDao() {
        return useTimeDao;
    }

    public SocketInfoDao getSocketInfoDao() {
        return socketInfoDao;
    }

}
