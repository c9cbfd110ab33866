/*
 * Builds one ChatDao per session from the master's config map and registers it, so session-level
 * calls on a Chat reach that DAO.
 */
package com.peltania.live.dao;

import com.peltania.live.model.Chat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * A session on the chat schema that hands out its DAOs.
 */
public class DaoSession extends AbstractDaoSession {
    private final ChatDao chatDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so that each session gets its own identity scope instead of sharing
        // one through the master's map.
        DaoConfig chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);
        chatDao = new ChatDao(chatDaoConfig, this);
        registerDao(Chat.class, chatDao);
    }

    public ChatDao getChatDao() {
        return chatDao;
    }
}
