/*
 * Launches preview activities now or after a delay, in plain and for-result forms, and opens the
 * system contact insert screen with prefilled fields. Each launch method builds a main-looper
 * Handler and a starter Runnable (IntentStarter or ActivityResultStarter) and hands both, with the
 * context and intent, to PreviewTask or PreviewResultTask. With a delay above zero, that task runs
 * once on a new single-thread scheduler; otherwise it runs at once on the calling thread.
 */
package com.ixlerix.xinge.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PreviewLauncher {
    public static String previewImageKey = "preview_image";

    public static void startPreviewActivity(Context context, Intent intent) {
        startPreviewActivity(context, intent, 0);
    }

    public static void startPreviewActivity(Context context, Intent intent, long delay) {
        // Bound to the main looper, whatever thread calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        IntentStarter starter = new IntentStarter(context, intent);
        Runnable previewTask = new PreviewTask(context, intent, handler, starter);

        // A delay of zero or less means run now; the overloads without a delay pass 0.
        if (delay > 0) {
            ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
            executor.schedule(previewTask, delay, TimeUnit.MILLISECONDS);
            // By default, shutdown right after schedule still lets the pending delayed task run,
            // then ends the executor's thread, so no thread stays behind after each call.
            executor.shutdown();
        } else {
            previewTask.run();
        }
    }

    public static void startPreviewActivityForResult(Context context, Intent intent, int requestCode) {
        startPreviewActivityForResult(context, intent, 0, requestCode);
    }

    public static void startPreviewActivityForResult(Context context, Intent intent, long delay, int requestCode) {
        Handler handler = new Handler(Looper.getMainLooper());
        ActivityResultStarter starter = new ActivityResultStarter(context, intent, requestCode);
        Runnable previewTask = new PreviewResultTask(context, intent, handler, starter);

        if (delay > 0) {
            ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
            executor.schedule(previewTask, delay, TimeUnit.MILLISECONDS);
            executor.shutdown();
        } else {
            previewTask.run();
        }
    }

    /**
     * Each argument goes into the matching ContactsContract insert extra; companyNumber becomes
     * the secondary phone.
     */
    public static void toContactsEditActivity(Context context, String userName, String mobileNumber, String companyNumber, String companyName,String post,String mail) {
        Intent intent = new Intent(
                ContactsContract.Intents.Insert.ACTION,
                Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        intent.setType("vnd.android.cursor.dir/person");
        intent.putExtra(ContactsContract.Intents.Insert.NAME, userName);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, companyName);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, post);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mail);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobileNumber);
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, companyNumber);
        // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
        context.startActivity(intent);
    }

}
