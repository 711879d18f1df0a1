/*
 * Builds one greenDAO session over a SQLiteDatabase, owning a DAO for each of seven entity tables.
 * For each table, the constructor clones the DaoConfig from the shared map and gives the clone an
 * identity scope of the requested type. It then creates the DAO on that clone and registers the
 * DAO for its entity class. The helpers fetch DAOs through the getters, and clear empties every
 * cached entity scope.
 */
package com.pelvano.student.mobile.model;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig provinceDaoConfig;
    private final DaoConfig districtDaoConfig;
    private final DaoConfig cityDaoConfig;
    private final DaoConfig gradeDaoConfig;
    private final DaoConfig subjectDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig userDaoConfig;

    private final ProvinceDao provinceDao;
    private final DistrictDao districtDao;
    private final CityDao cityDao;
    private final GradeDao gradeDao;
    private final SubjectDao subjectDao;
    private final MessageDao messageDao;
    private final UserDao userDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from the config held in the map, so
        // two sessions built from one map do not share cached entities. The map must hold an entry
        // for every DAO class used here; otherwise get returns null and the clone call throws.
        provinceDaoConfig = daoConfigMap.get(ProvinceDao.class).clone();
        provinceDaoConfig.initIdentityScope(type);

        districtDaoConfig = daoConfigMap.get(DistrictDao.class).clone();
        districtDaoConfig.initIdentityScope(type);

        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        gradeDaoConfig = daoConfigMap.get(GradeDao.class).clone();
        gradeDaoConfig.initIdentityScope(type);

        subjectDaoConfig = daoConfigMap.get(SubjectDao.class).clone();
        subjectDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs are ready, because each one takes its config and
        // this session.
        provinceDao = new ProvinceDao(provinceDaoConfig, this);
        districtDao = new DistrictDao(districtDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);
        gradeDao = new GradeDao(gradeDaoConfig, this);
        subjectDao = new SubjectDao(subjectDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registration lets AbstractDaoSession's generic calls, such as insert(entity), find the
        // right DAO from the entity's class.
        registerDao(Province.class, provinceDao);
        registerDao(District.class, districtDao);
        registerDao(City.class, cityDao);
        registerDao(Grade.class, gradeDao);
        registerDao(Subject.class, subjectDao);
        registerDao(Message.class, messageDao);
        registerDao(User.class, userDao);
    }
    
    /**
     * Drops cached entity instances so that later loads read rows from the database again; no
     * table data is changed.
     */
    public void clear() {
        provinceDaoConfig.getIdentityScope().clear();
        districtDaoConfig.getIdentityScope().clear();
        cityDaoConfig.getIdentityScope().clear();
        gradeDaoConfig.getIdentityScope().clear();
        subjectDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
    }

    public ProvinceDao getProvinceDao() {
        return provinceDao;
    }

    public DistrictDao getDistrictDao() {
        return districtDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }

    public GradeDao getGradeDao() {
        return gradeDao;
    }

    public SubjectDao getSubjectDao() {
        return subjectDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
