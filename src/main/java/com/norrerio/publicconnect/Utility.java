package com.norrerio.publicconnect;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrerio.publicconnect.chat.ChatActivity;
import com.norrerio.publicconnect.fcm.NotificationUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Utility {

    /**
     * Keys of the "#"-joined parallel lists in "applist". Part 0 of each, before the first "#", is
     * empty, so directory n is part n+1. deletebook rewrites every key named here, so a new
     * per-directory list must be added here too.
     */
    private static final String[] APP_LISTS = {"listnames", "APP_CATEGORY", "APP_THUMB", "DESCRIPTION", "subdir",
            "subdir_url", "subdir_id", "offer", "admin", "Moderator", "admin_id", "MOBILE", "MOBILE1", "PIN", "uidval"};

    // Whether the device is online; the check itself lives in chat.ChatActivity.
    public static boolean isConnectingToInternet(Context context) {
        return ChatActivity.isConnectingToInternet(context);
    }

    // The image loader that lists and chats show member photos with, set up once.
    public static ImageLoader initializeImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // Only the first caller's context configures the loader. The application context is used
        // so that no activity is kept alive by it.
        if (!loader.isInited()) {
            loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
        }
        return loader;
    }

    public static DisplayImageOptions displayImageOption() {
        // A new options object on each call: the user drawable while loading and on failure, with
        // caching in memory and on disk.
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user).showImageOnFail(R.drawable.user)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    // Asks for the camera and storage, then offers to take or choose the photo to send in a chat.
    public static void requestCameraPermission(final Context context, final Activity activity) {
        Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // All or nothing: if either permission is refused, no photo is offered.
                        if (report.areAllPermissionsGranted()) {
                            ChatActivity.addPhoto(activity);
                        } else {
                            Toast.makeText(context, "Camera and storage permissions are needed to send a photo.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt, with no explanation shown first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    // The push registration token that the messaging service keeps; "" before it has one.
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", "");
    }

    // The stream read whole into a string, by LoadAsyncTask_New's reader.
    public static String convertStreamToString(InputStream is) {
        return LoadAsyncTask_New.convertStreamToString(is);
    }

    // Calls the number once the user allows phone calls, as the app's lists call their numbers.
    public static void requestCallPermission(final Activity activity, final String mobile) {
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.CALL_PHONE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // ACTION_CALL dials at once, without a confirmation step. The number goes
                        // into the tel: URI as given.
                        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile)));
                    }

                    // A denied call does nothing, with no message.
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    // The stream read whole into a StringBuilder, by LoadAsyncTask_New's reader.
    public static StringBuilder inputStreamToString(InputStream is) {
        return LoadAsyncTask_New.inputStreamToString(is);
    }

    // A change to the member's directories, shown as a notification that opens it on Open_Notification.
    public static void sendNotification(String message, Context context) {
        // A US-locale format keeps the time stamp in ASCII digits whatever language myLang has
        // set.
        new NotificationUtils(context).showNotificationMessage(context.getString(R.string.app_name), message,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), new Intent(context, Open_Notification.class));
    }

    // A "please wait" dialog, shown until the caller dismisses it.
    public static Dialog showProgressMessage(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Back cannot close it, so the caller must dismiss it on every path, failures included.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    // Asks for the device's location, which the near-by map centres on; refused for good, offers the settings page.
    public static void requestLocationPermission(final Context context, final Activity activity) {
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // Only a permanent refusal leads to the settings dialog. An ordinary
                        // refusal is silent.
                        if (response.isPermanentlyDenied()) {
                            showSettingsDialog(activity);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    // Removes the directory at position from the "#"-joined applist lists, and its own records.
    // A refresh removes the refreshed directory's own place before storing it again at the end.
    public static void deletebook(int position, Activity context, boolean isRefreshed) {
        SharedPreferences applist = context.getSharedPreferences("applist", Activity.MODE_PRIVATE);
        // position is 0-based, so this directory's name is names[position + 1]. A limit of -1
        // keeps empty trailing parts, so the indexes stay aligned with the other lists.
        String[] names = applist.getString("listnames", "").split("#", -1);
        // Out of range, the per-directory files are left alone, but the lists are still rewritten
        // below.
        if (position + 1 < names.length) {
            String name = names[position + 1];
            // commit, not apply, so these files are empty before the lists that name them change.
            context.getSharedPreferences(name + "_records", Activity.MODE_PRIVATE).edit().clear().commit();
            context.getSharedPreferences(name + "_sorting", Activity.MODE_PRIVATE).edit().clear().commit();
            context.getSharedPreferences(name + "_subAdminArray", Activity.MODE_PRIVATE).edit().clear().commit();
        }
        SharedPreferences.Editor editor = applist.edit();
        for (String key : APP_LISTS) {
            String[] items = applist.getString(key, "").split("#", -1);
            StringBuilder kept = new StringBuilder();
            // Starting at 1 drops the empty part 0, and each kept item gets its "#" back. For
            // example, "#A#B#C" at position 1 becomes "#A#C". An empty list stays "".
            for (int i = 1; i < items.length; i++) {
                if (i != position + 1) {
                    kept.append("#").append(items[i]);
                }
            }
            editor.putString(key, kept.toString());
        }
        editor.commit();
    }

    // A permission was denied for good: offers the app's settings page, where the user can still grant it.
    public static void showSettingsDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Need Permissions")
                .setMessage("This app needs a permission to use this feature. You can grant it in the app settings.")
                .setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's own details page, where its permissions can be changed.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }

    // The installed app's version name, which the version check compares with the one the server offers.
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // "" when the package cannot be found, so callers compare against an empty string.
            return "";
        }
    }

    // An inbox tab: its title, and its badge with the count of unread items when there are any.
    public static View renderTabView(Context context, int title, int count) {
        // With no parent given, the root's layout parameters from tab_view are not applied.
        View tab = LayoutInflater.from(context).inflate(R.layout.tab_view, null);
        ((TextView) tab.findViewById(R.id.tab_title)).setText(title);
        TextView badge = (TextView) tab.findViewById(R.id.tab_badge);
        badge.setText(String.valueOf(count));
        // A count of 0 or less hides the badge.
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        return tab;
    }

    // The news tab's view; nothing in its caller sets it apart from the other tabs.
    public static View renderTabView1(Context context, int title, int count) {
        return renderTabView(context, title, count);
    }

    // Shows the app in the language the member chose on the profile page.
    public static void myLang(Context context, Locale locale) {
        // Changes the process-wide default locale too, so later default-locale formatting follows
        // the chosen language.
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    // Adds a member to the phone's contacts: the name, mobile and e-mail of their record (MID#name#mobile#email#...).
    public static void addContact(String[] record, Activity activity) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // A null account type and name make a contact kept only on the device.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        // The record needs at least four fields, or this throws before anything is written.
        String[][] rows = {
                {ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, record[1]},
                {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER, record[2]},
                {ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.ADDRESS, record[3]}};
        for (String[] row : rows) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, row[0]).withValue(row[1], row[2].trim()).build());
        }
        try {
            // A failed batch is only logged: no contact is added and the user sees no message.
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
