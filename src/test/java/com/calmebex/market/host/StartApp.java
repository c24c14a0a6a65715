package com.calmebex.market.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.AppConfig2;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import standin.ShopServerStandIn;

/**
 * The host's part of the start: Robolectric plays Android. It starts the manifest's application and
 * its launcher activity (or the activity or deep link named on the command line), lets the main
 * looper run, prints what each screen shows, and follows the screens that it starts.
 *
 * <pre>
 * mvn -B -q test-compile exec:exec [-Dstart.args="--activity CLASS [--extra KEY=VALUE]... | --link URI"]
 * </pre>
 */
public class StartApp {
    static final int MAX_SCREENS = 4;

    public static void main(String[] args) {
        System.setProperty("start.args", String.join("\u0001", String.join(" ", args).trim().split("\\s+")));
        Result result = JUnitCore.runClasses(Screens.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Builds the intent that Android would start from the arguments. */
    static Intent intentFor(Application app, String[] args) {
        Intent intent = null;
        for (int i = 0; i < args.length; i++) {
            if ("--activity".equals(args[i])) {
                intent = new Intent().setClassName(app, args[++i]);
            } else if ("--link".equals(args[i])) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(args[++i])).setPackage(app.getPackageName());
            } else if ("--extra".equals(args[i]) && intent != null) {
                String[] kv = args[++i].split("=", 2);
                intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        if (intent == null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                throw new IllegalStateException("the manifest names no launcher activity");
            }
        }
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalArgumentException("no activity of the manifest handles " + intent);
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return intent;
    }

    /** Starts the intent's activity, runs the looper, and returns the screens shown in turn. */
    public static List<Activity> run(Intent intent, StringBuilder out) throws ClassNotFoundException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> screens = new ArrayList<>();
        for (int n = 0; intent != null && n < MAX_SCREENS; n++) {
            ComponentName component = intent.getComponent();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            // the screen's requests answer on other threads in real time: the looper runs along until the
            // screen starts another one, or for 10 seconds
            for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            Activity activity = controller.get();
            screens.add(activity);
            out.append("== ").append(component.getClassName()).append(activity.isFinishing() ? " (finished)" : "").append('\n');
            print(activity.getWindow().getDecorView(), 0, out);
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                intent = info == null ? null : intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        return screens;
    }

    public static void print(View view, int depth, StringBuilder out) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view.getVisibility() == View.INVISIBLE) {
            line.append(" (invisible)");
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                line.append(" \"").append(text).append('"');
            } else if (hint != null && hint.length() > 0) {
                line.append(" hint \"").append(hint).append('"');
            }
        }
        out.append(line).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /**
     * Robolectric's runner. On Android fastjson runs without ASM, so it does so here before the application
     * starts. The app is set to its development environment, whose API host the hosts file
     * (src/test/resources/hosts, given as jdk.net.hosts.file) points at this machine, where the server
     * stand-in answers on the environment's port. Its display is a phone's (1080x1920 pixels at xxhdpi), so
     * screens lay out as on a phone from their first layout. Android's parts that Robolectric lacks are its
     * own shadows: services run (HostServices), a toast may be made without text (HostToast), Fresco runs without
     * the native code that this host lacks (HostFresco), the soft keyboard covers the screen's bottom while shown (HostKeyboard).
     */
    public static class HostRunner extends RobolectricTestRunner {
        static final int SERVER_PORT = 8080;
        private ShopServerStandIn server;
        /** The stand-in's ports are fixed: a test run's forks take turns (target/host.lock). */
        private FileLock turn;

        public HostRunner(Class<?> testClass) throws InitializationError {
            super(testClass, defaultInjector().bind(GlobalConfigProvider.class,
                    () -> new Config.Builder().setQualifiers("w360dp-h640dp-port-xxhdpi")
                            .setShadows(HostServices.class, HostToast.class, HostFresco.class, HostKeyboard.class, HostKeyboard.Focus.class).build()).build());
        }

        /**
         * The app starts as in a fresh process: a sandbox of its own, so no state of other tests' app carries over
         * (Robolectric keeps one sandbox for equal configurations: the test's name makes this one its own).
         */
        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(ShopServerStandIn.class)
                    .doNotAcquireClass(method.getDeclaringClass().getName() + "#" + method.getName()).build();
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            new File("target").mkdirs();
            turn = FileChannel.open(Paths.get("target", "host.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
            server = ShopServerStandIn.start(SERVER_PORT);
            Class<?> version = sandbox.getRobolectricClassLoader().loadClass("com.calmebex.market.application.FNConstants$VersionConfig");
            version.getField("environmentName").set(null, "Dev");
            Class<?> config = sandbox.getRobolectricClassLoader().loadClass("com.alibaba.fastjson.parser.ParserConfig");
            Object global = config.getMethod("getGlobalInstance").invoke(null);
            config.getMethod("setAsmEnable", boolean.class).invoke(global, false);
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }

        @Override
        protected Class<? extends TestLifecycle> getTestLifecycleClass() {
            return FreshDev.class;
        }

        @Override
        protected void finallyAfterTest(FrameworkMethod method) {
            try {
                super.finallyAfterTest(method);
            } finally { // also after a failed beforeTest, so the next test finds the ports and the turn free
                if (server != null) {
                    server.stop();
                    server = null;
                }
                try {
                    turn.channel().close();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Once the application has started: the fresh module in its development environment too, its configuration
     * fetched from the stand-in; the notification sound and the mounted storage that a phone has.
     */
    public static class FreshDev extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(1000, 0));
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            AppConfig2.currentEnv = AppConfig2.envDev;
            ApiEnvironment.configure(null);
            AppConfig2.getInstance().fetchConfigSilently();
            for (int i = 0; i < 50 && !ApiEnvironment.isInitialized(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * The category of the tests that start the whole app (HostRunner). Each test's app stays in the heap after it (its
     * threads and caches outlive the test), so the pom runs these classes after the others, each in a JVM of its own.
     */
    public interface WholeApp {
    }

    /** Run by main() through JUnit, so that Robolectric's runner sets up the sandbox. */
    @RunWith(HostRunner.class)
    public static class Screens {
        @Test
        public void start() throws Exception {
            String joined = System.getProperty("start.args", "");
            String[] args = joined.isEmpty() ? new String[0] : joined.split("\u0001");
            StringBuilder out = new StringBuilder();
            run(intentFor(RuntimeEnvironment.getApplication(), args), out);
            System.out.print(out);
        }
    }
}
