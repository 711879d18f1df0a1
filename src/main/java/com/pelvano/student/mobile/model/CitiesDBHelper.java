/*
 * Gives the app one shared access point to the province, city, district, grade and subject tables.
 * The first getInstance call fetches the DaoSession from MainApplication and caches the five DAOs
 * it needs, and every later method goes through those cached DAOs. The addTo methods write whole
 * lists inside one transaction. The get methods build single-column equality queries and return
 * every matching row as a list.
 */
package com.pelvano.student.mobile.model;

import android.content.Context;

import com.pelvano.student.mobile.MainApplication;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class CitiesDBHelper {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static CitiesDBHelper instance;

	private static DaoSession daoSession;
	/**
	 * Assigned at most once, on the first getInstance call; the context passed to later calls is
	 * never read.
	 */
	private static Context mContext;
	private CityDao cityDao;
	private DistrictDao districtDao;
	private ProvinceDao provinceDao;
	private SubjectDao subjectDao;
	private GradeDao gradeDao;

	private CitiesDBHelper() {

	}

	/**
	 * Only the first call does any setup. Once instance exists, the method returns it without
	 * touching the context argument.
	 */
	public static CitiesDBHelper getInstance(Context context) {

		if (instance == null) {
			instance = new CitiesDBHelper();
			if (CitiesDBHelper.mContext == null) {
				CitiesDBHelper.mContext = context;
			}
			// The DAOs below are taken from this session here. The add and get methods use these
			// cached fields directly, so this setup must run before any of them.
			CitiesDBHelper.daoSession = MainApplication.getDaoSession(CitiesDBHelper.mContext);
			instance.cityDao = CitiesDBHelper.daoSession.getCityDao();
			instance.districtDao = CitiesDBHelper.daoSession.getDistrictDao();
			instance.provinceDao = CitiesDBHelper.daoSession.getProvinceDao();
			instance.subjectDao = CitiesDBHelper.daoSession.getSubjectDao();
			instance.gradeDao = CitiesDBHelper.daoSession.getGradeDao();
		}

		return instance;
	}

	/**
	 * All inserts run in one runInTx transaction, so an exception from any insert rolls back the
	 * rows already inserted from this list. An empty list commits nothing. The other addTo methods
	 * follow the same pattern for their own tables.
	 */
	public void addToGradeSessionTable(final List<Grade> grades) {
		daoSession.runInTx(new Runnable() {
			@Override
			public void run() {
				for (Grade grade : grades) {
					gradeDao.insert(grade);
				}
			}
		});
	}

	public void addToSubjectSessionTable(final List<Subject> subjects) {
		daoSession.runInTx(new Runnable() {
			@Override
			public void run() {
				for (Subject subject : subjects) {
					subjectDao.insert(subject);
				}
			}
		});
	}

	public void addToCitySessionTable(final List<City> citys) {
		daoSession.runInTx(new Runnable() {
			@Override
			public void run() {
				for (City city : citys) {
					cityDao.insert(city);
				}
			}
		});
	}

	public void addToDistrictSessionTable(final List<District> districts) {
		daoSession.runInTx(new Runnable() {
			@Override
			public void run() {
				for (District district : districts) {
					districtDao.insert(district);
				}
			}
		});
	}

	public void addToProvinceSessionTable(final List<Province> provinces) {
		daoSession.runInTx(new Runnable() {
			@Override
			public void run() {
				for (Province province : provinces) {
					provinceDao.insert(province);
				}
			}
		});
	}

	/**
	 * Returns a list rather than one entity: empty when no row has this Id, and every match
	 * otherwise. The other getXbyY methods work the same way, each comparing one column for
	 * equality.
	 */
	public List<Province> getProvincebyID(int ID) {
		QueryBuilder<Province> qb = provinceDao.queryBuilder();
		qb.where(ProvinceDao.Properties.Id.eq(ID));
		return qb.list();
	}

	public List<Subject> getSubjectbyID(int ID) {
		QueryBuilder<Subject> qb = subjectDao.queryBuilder();
		qb.where(SubjectDao.Properties.Id.eq(ID));
		return qb.list();
	}

	public List<Grade> getGradebyID(int ID) {
		QueryBuilder<Grade> qb = gradeDao.queryBuilder();
		qb.where(GradeDao.Properties.Id.eq(ID));
		return qb.list();
	}

	/**
	 * Filters on the PID column with a String argument and returns every city row whose PID text
	 * equals it; no match gives an empty list.
	 */
	public List<City> getCitybyPID(String PID) {
		QueryBuilder<City> qb = cityDao.queryBuilder();
		qb.where(CityDao.Properties.PID.eq(PID));
		return qb.list();
	}

	public List<City> getCitybyID(int ID) {
		QueryBuilder<City> qb = cityDao.queryBuilder();
		qb.where(CityDao.Properties.Id.eq(ID));
		return qb.list();
	}

	public List<City> getCitybyCityName(String CityName) {
		QueryBuilder<City> qb = cityDao.queryBuilder();
		qb.where(CityDao.Properties.CityName.eq(CityName));
		return qb.list();
	}

	public List<District> getDistrictbyID(int ID) {
		QueryBuilder<District> qb = districtDao.queryBuilder();
		qb.where(DistrictDao.Properties.Id.eq(ID));
		return qb.list();
	}

	/**
	 * Same String equality as getCitybyPID, applied to the CID column of the district table.
	 */
	public List<District> getDistrictbyCID(String CID) {
		QueryBuilder<District> qb = districtDao.queryBuilder();
		qb.where(DistrictDao.Properties.CID.eq(CID));
		return qb.list();
	}

	public List<District> getDistrictbyDistrictName(String DistrictName) {
		QueryBuilder<District> qb = districtDao.queryBuilder();
		qb.where(DistrictDao.Properties.DistrictName.eq(DistrictName));
		return qb.list();
	}

	public List<Grade> getGradebyGradeName(String GradeName) {
		QueryBuilder<Grade> qb = gradeDao.queryBuilder();
		qb.where(GradeDao.Properties.GradeName.eq(GradeName));
		return qb.list();
	}

	public List<Subject> getSubjectbySubjectName(String SubjectName) {
		QueryBuilder<Subject> qb = subjectDao.queryBuilder();
		qb.where(SubjectDao.Properties.SubjectName.eq(SubjectName));
		return qb.list();
	}

	/**
	 * loadAll reads every row of the table with no filter, unlike the query methods above.
	 */
	public List<Province> getAllProvince() {
		return provinceDao.loadAll();
	}

	public List<Grade> getAllGrade() {
		return gradeDao.loadAll();
	}

	public List<Subject> getAllSubject() {
		return subjectDao.loadAll();
	}
}
