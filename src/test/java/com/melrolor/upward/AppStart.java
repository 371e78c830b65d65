package com.melrolor.upward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.module.login.tips.TipsActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app in Robolectric against the stand-in server, from the manifest's launcher,
 * following the screens it opens (paging through the tips to their last button on the first start and coming back to
 * the screen below when one closes); then starts it a second time. Prints what the last screen of each start shows
 * and draws the second start's to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("server: " + TestServer.SERVER.baseUrl());
        System.out.println("== first start");
        print(launch());
        System.out.println("== second start");
        View root = launch();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drawn to target/screen.png");
    }

    /** Starts the launcher and follows the screens; answers the laid-out window of the screen it stays on. */
    private static View launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.melrolor.upward");
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        while (true) {
            if (intent != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                if (!stack.isEmpty()) stack.peek().pause().stop();
                stack.push(Robolectric.buildActivity(screen, intent).setup());
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("screen: " + screen.getName());
                if (stack.peek().get() instanceof TipsActivity) pageThroughTips((TipsActivity) stack.peek().get());
            } else if (stack.peek().get().isFinishing() && stack.size() > 1) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("back to: " + stack.peek().get().getClass().getName());
            } else {
                return layOut(stack.peek().get());
            }
            intent = shadowOf(stack.peek().get()).getNextStartedActivity();
            if (intent != null && stack.peek().get().isFinishing()) stack.pop().pause().stop().destroy();
        }
    }

    /** What a user does on the first start's tips: pages to the last one and taps its button. */
    private static void pageThroughTips(TipsActivity tips) {
        Banner<?, ?> banner = tips.findViewById(R.id.ban_tips);
        layOut(tips);
        banner.setCurrentItem(banner.getRealCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layOut(tips);
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        View jump = pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.findViewById(R.id.tv_jump);
        System.out.println("  tips: " + banner.getRealCount() + " pages, tapping " + ((TextView) jump).getText());
        jump.performClick();
    }

    private static View layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
