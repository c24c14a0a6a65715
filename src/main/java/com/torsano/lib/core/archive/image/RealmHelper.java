/*
 * Wraps Realm setup and common writes behind a lazily created singleton. init builds a
 * RealmConfiguration from the package name, schema version, modules, migration and optional key,
 * stores it and also makes it Realm's default. getRealm and every write method open instances from
 * that stored configuration, so init must run first. Each write method opens its own Realm, does
 * its work in one transaction, cancels that transaction on any Throwable and closes the Realm in
 * finally. reset closes the default instance and deletes the file of the stored configuration.
 */
package com.torsano.lib.core.archive.image;

import android.content.Context;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.LogManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.Locale;

/**
 * (Realm) 数据库处理工具类
 */
public class RealmHelper
{
	/** The Constant TAG. */
	public final static String TAG = RealmHelper.class.getName();

	/**
	 * The JVM initializes this holder on the first getInstance call, so exactly one RealmHelper is
	 * created, lazily and without locking.
	 */
	private static class RealmHelperHolder
	{
		private static final RealmHelper INSTANCE = new RealmHelper();
	}

	/**
	 * 工具方法实例获取入口
	 */
	public static RealmHelper getInstance()
	{
		return RealmHelperHolder.INSTANCE;
	}

	/**
	 * init overwrites this before any builder reads it.
	 */
	private String realmFileName = "EX_REALM_MAIN";
	private RealmConfiguration configuration;

	private Context mContext;
	private String mKey;
	private long schemaVersion;

	/**
	 * 初始化,Realm的配置化
	 *
	 * @param context      上下文
	 * @param key          密码
	 * @param version      版本号
	 * @param migration    迁移实现
	 * @param libraryModel 库model
	 * @param models       App真正使用的model
	 */
	public void init(Context context, String key, long version, RealmMigration migration, Object libraryModel, Object... models)
	{
		mContext = context;
		mKey = key;
		schemaVersion = version;
		// For a package named com.example.app the file becomes
		// EX_REALM_MAIN_COM.EXAMPLE.APP.realm; Locale.ROOT keeps the uppercasing the same on every
		// device locale.
		realmFileName = "EX_REALM_MAIN_" + DeviceInfo.getInstance().getPackageName(mContext).toUpperCase(Locale.ROOT) + ".realm";
		try
		{
			// Any Throwable while building is logged, and configuration keeps its previous value,
			// which is null on a first call.
			RealmConfiguration.Builder builder = new RealmConfiguration.Builder(mContext);

			/** 设置自定义的存储文件名 */
			builder.name(realmFileName);

			/** 设置架构版本号 */
			builder.schemaVersion(schemaVersion);

			/** model表的设置,给动态的情况提供支持 */
			if (libraryModel != null && models != null)
				builder.setModules(libraryModel, models);
			else if (libraryModel != null)
				builder.setModules(libraryModel);

			/** 数据库schema对比的迁移操作 */
			if (migration == null)
			{
				// With no migration, a schema version or model change wipes the stored data
				// instead of failing to open.
				builder.deleteRealmIfMigrationNeeded();
			}
			else
				builder.migration(migration);

			/** 设置密码,为了确保安全性,可以设置一个密码,以防止别人antifact到数据 */
			if (mKey != null && mKey.length() > 0)
				builder.encryptionKey(mKey.getBytes());

			configuration = builder.build();
			// Registering it as the default lets Realm.getDefaultInstance, used by reset, open the
			// same file.
			Realm.setDefaultConfiguration(configuration);
		}
		catch (Throwable e)
		{
			LogManager.getInstance().e("Ex ====> Realm init() e = " + e.getMessage());
		}
	}

	/**
	 * 获取Realm对象
	 */
	public Realm getRealm()
	{
		// Uses the stored configuration, not the global default, so it follows whatever init last
		// built successfully.
		return Realm.getInstance(configuration);
	}

	/**
	 * save object
	 *
	 * @return always null
	 */
	public <E extends RealmObject> E saveObject(E object)
	{
		Realm realm = null;
		try
		{
			realm = getRealm();
			/** 先开始一个事务 */
			realm.beginTransaction();
			realm.copyToRealm(object);
			realm.commitTransaction();
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			// realm stays null if getRealm threw, and then there is no transaction to cancel.
			if (realm != null)
				realm.cancelTransaction();
		}
		finally
		{
			if (realm != null)
				realm.close();
		}
		return null;
	}

	/**
	 * 清空指定表
	 *
	 * @return always null
	 */
	public <E extends RealmObject> RealmResults<E> clearTable(Class<E> clazz)
	{
		Realm realm = null;
		try
		{
			realm = getRealm();
			/** 先开始一个事务 */
			realm.beginTransaction();
			RealmResults<E> datas = realm.allObjects(clazz);
			// Deletes every row of the class inside the open transaction.
			datas.clear();
			realm.commitTransaction();
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			if (realm != null)
				realm.cancelTransaction();
		}
		finally
		{
			if (realm != null)
				realm.close();
		}
		return null;
	}

	/**
	 * 更新或新增 Object 到数据库
	 *
	 * @param object 更新的对象
	 * @param <E>    继承RealmObject类
	 * @return always null
	 */
	public <E extends RealmObject> E insertOrUpdate(E object)
	{
		Realm realm = null;
		try
		{
			realm = getRealm();
			/** 先开始一个事务 */
			realm.beginTransaction();
			// Replaces the row with the same primary key, or inserts a new one when none matches.
			realm.copyToRealmOrUpdate(object);
			realm.commitTransaction();
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			if (realm != null)
				realm.cancelTransaction();
		}
		finally
		{
			if (realm != null)
				realm.close();
		}
		return null;
	}

	/**
	 * 在后台执行
	 *
	 * @param runnable runnable
	 */
	public void runInBackground(Runnable runnable)
	{
		// Each call starts a fresh thread; the runnable has to open its own Realm because
		// instances are confined to the thread that opened them.
		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * 重启
	 */
	public void reset()
	{
		try
		{
			// Closing the default instance and dropping the default configuration come before
			// deleteRealm, which refuses to delete while instances of the file are open; that
			// refusal ends up in the catch and is logged.
			Realm.getDefaultInstance().close();
			Realm.removeDefaultConfiguration();

			Realm.deleteRealm(configuration);

			LogManager.getInstance().e("Ex ====> Realm reset()");
		}
		catch (Throwable e)
		{
			LogManager.getInstance().e("Ex ====> Realm reset() e = " + e.getMessage());
		}
	}

	/**
	 * 清理指定几个表
	 *
	 * @param clazzes 表对应的class列表
	 */
	public void clearTables(Class<? extends RealmObject>... clazzes)
	{
		// A null or empty list opens no Realm at all.
		if (clazzes != null && clazzes.length != 0)
		{
			Realm realm = null;
			try
			{
				realm = getRealm();
				final int length = clazzes.length;
				// All classes are cleared in one transaction, so a failure on any class cancels
				// the clearing of the earlier ones too.
				realm.beginTransaction();
				for (int index = 0; index < length; index++)
				{
					realm.clear(clazzes[index]);
				}
				realm.commitTransaction();
			}
			catch (Throwable throwable)
			{
				throwable.printStackTrace();
				if (realm != null)
					realm.cancelTransaction();
			}
			finally
			{
				if (realm != null)
					realm.close();
			}
		}
	}
}
