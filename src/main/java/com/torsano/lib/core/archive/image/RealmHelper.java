package com.torsano.lib.core.archive.image;

import android.content.Context;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.LogManager;

import io.realm.f;
import io.realm.i;
import io.realm.k;
import io.realm.l;
import io.realm.n;

/**
 * (Realm) 数据库处理工具类
 */
public class RealmHelper
{
	/** The Constant TAG. */
	public final static String TAG = RealmHelper.class.getName();

	/**
	 * One process-wide instance. init must run before getRealm, which uses the configuration built
	 * there.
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

	private String realmFileName = "EX_REALM_MAIN";
	private i configuration;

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
	public void init(Context context, String key, long version, k migration, Object libraryModel, Object... models)
	{
		mContext = context;
		mKey = key;
		schemaVersion = version;
		// The upper-cased package name keeps each app's file apart, for example "com.example.app"
		// gives "EX_REALM_MAIN_COM.EXAMPLE.APP.realm".
		realmFileName = "EX_REALM_MAIN_" + DeviceInfo.getInstance().getPackageName(mContext).toUpperCase() + ".realm";
		try
		{
			// Any Throwable while building is dropped, and configuration keeps its previous value,
			// which is null on a first call.
			i.a_2 builder = new i.a_2(mContext);

			/** 设置自定义的存储文件名 */
			builder.qg(realmFileName);

			/** 设置架构版本号 */
			builder.aQ(schemaVersion);

			/** model表的设置,给动态的情况提供支持 */
			if (libraryModel != null && models != null)
				builder.b(libraryModel, models);
			else if (libraryModel != null)
				builder.b(libraryModel);

			/** 数据库schema对比的迁移操作 */
			if (migration == null)
			{
				builder.azl();
			}
			else
				builder.a(migration);

			/** 设置密码,为了确保安全性,可以设置一个密码,以防止别人antifact到数据 */
			if (mKey != null && mKey.length() > 0)
				builder.N(mKey.getBytes());

			configuration = builder.azn();
			f.b(configuration);
		}
		catch (Throwable e)
		{
		}
	}

	/**
	 * 获取Realm对象
	 */
	public f getRealm()
	{
		return f.a(configuration);
	}

	/**
	 * save object
	 *
	 * @return always null
	 */
	public <E extends l> E saveObject(E object)
	{
		f realm = null;
		// Each write follows beginTransaction, then the call, then ayU. ayV runs only after a
		// Throwable, and close runs on every path.
		try
		{
			realm = getRealm();
			/** 先开始一个事务 */
			realm.beginTransaction();
			realm.c(object);
			realm.ayU();
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			if (realm != null)
				realm.ayV();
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
	public <E extends l> n<E> clearTable(Class<E> clazz)
	{
		f realm = null;
		try
		{
			realm = getRealm();
			/** 先开始一个事务 */
			realm.beginTransaction();
			n<E> datas = realm.ad(clazz);
			datas.clear();
			realm.ayU();
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			if (realm != null)
				realm.ayV();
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
	public <E extends l> E insertOrUpdate(E object)
	{
		f realm = null;
		try
		{
			realm = getRealm();
			/** 先开始一个事务 */
			realm.beginTransaction();
			realm.d(object);
			realm.ayU();
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			if (realm != null)
				realm.ayV();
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
		Thread thread = new Thread(runnable);
		// Each call starts a new thread with no pooling.
		thread.start();
	}

	/**
	 * 重启
	 */
	public void reset()
	{
		try
		{
			// close and ayQ run before f.f, which reuses the configuration from init.
			f.ayP().close();
			f.ayQ();

			f.f(configuration);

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
	public void clearTables(Class<? extends l>... clazzes)
	{
		// A null or empty list returns at once without opening a realm. Otherwise all tables share
		// one transaction.
		if (clazzes != null && clazzes.length != 0)
		{
			f realm = null;
			try
			{
				realm = getRealm();
				final int length = clazzes.length;
				realm.beginTransaction();
				for (int index = 0; index < length; index++)
				{
					realm.ae(clazzes[index]);
				}
				realm.ayU();
			}
			catch (Throwable throwable)
			{
				throwable.printStackTrace();
				if (realm != null)
					realm.ayV();
			}
			finally
			{
				if (realm != null)
					realm.close();
			}
		}
	}
}
