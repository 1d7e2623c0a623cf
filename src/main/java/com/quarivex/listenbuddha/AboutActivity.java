/*
 * About screen that shows the app version, opens an email composer, copies an account text to the
 * clipboard, and saves either of two bundled QR-code images as JPEGs to the shared Pictures
 * collection. On Q and later a save runs immediately through MediaStore. Below Q the buttons first
 * check storage permission with EasyPermissions and request it with code 3 or 4 if it is missing.
 * The result comes back through onRequestPermissionsResult to EasyPermissions. EasyPermissions
 * then calls onPermissionsGranted, where the code selects the image to save, or
 * onPermissionsDenied, which may open the app settings dialog.
 */
package com.quarivex.listenbuddha;

import app.base.BaseActivity;
import androidx.core.graphics.Insets;
import pub.devrel.easypermissions.EasyPermissions;

import app.util.GlobalFunction;
import app.util.Language;
import app.util.Permissions;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;

public class AboutActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Decodes the drawable, saves it under a fixed file name and reports the outcome in a Snackbar
     * anchored to the given view.
     */
    private void saveAlipayQrCode(View view) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning inScaled off keeps the bitmap at the resource's stored pixel size instead of
        // scaling it for the screen density.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.alipay_qr_code, options);
        boolean saved = this.saveToGallery(bitmap, "LBAliPayQrCode.jpg");
        if (saved) {
            Snackbar.make(view, R.string.save_image_success, Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(view, R.string.save_image_failed, Snackbar.LENGTH_LONG).show();
        }

    }

    /**
     * Returns true only when the JPEG bytes were written. On Q and later it inserts a MediaStore
     * row and fills its output stream. Earlier versions write a file into the public Pictures
     * directory, then register its path and broadcast a scan request. Any exception is logged and
     * reported as false.
     */
    private boolean saveToGallery(Bitmap bitmap, String fileName) {
        try {
            ContentValues values = new ContentValues();
            // The literal keys are MediaStore column names; this one and _display_name,
            // relative_path and _data are filled depending on the branch.
            values.put("mime_type", "image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put("_display_name", fileName);
                // Setting relative_path places the item under Pictures through MediaStore, which
                // is why this branch needs no storage permission.
                values.put("relative_path", Environment.DIRECTORY_PICTURES);
                Uri uri = this.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // insert gives null when the provider refuses the row, and the method then returns
                // false without writing.
                if (uri == null) {
                    return false;
                }

                OutputStream outputStream = this.getContentResolver()
                        .openOutputStream(uri);
                if (outputStream == null) {
                    return false;
                }

                // Quality 100 is the top JPEG setting. compress returns false when encoding fails,
                // and the stream is still closed before returning.
                boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                if (!ok) {
                    outputStream.close();
                    return false;
                } else {
                    outputStream.flush();
                    outputStream.close();
                }
            } else {
                // This branch writes straight to external storage, which is why the click handlers
                // require storage permission below Q.
                File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File f = new File(directory, fileName);
                OutputStream o = new FileOutputStream(f);
                // FileOutputStream truncates any existing file of the same name, so saving twice
                // overwrites the earlier image.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, o)) {
                    o.close();
                    return false;
                }

                o.flush();
                o.close();
                // The absolute path goes into _data so the inserted row points at the file just
                // written.
                values.put("_data", f.getAbsolutePath());
                Uri uri = this.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // Ask the media scanner to pick up the new file.
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(uri);
                this.sendBroadcast(intent);
            }
        } catch (Exception e) {
            Log.d("AboutActivity", "saveToGallery exception:" + e);
            return false;
        }

        return true;
    }

    /**
     * Same flow as saveAlipayQrCode, with the other drawable and file name.
     */
    private void saveWeChatQrCode(View view) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.wechat_qr_code, options);
        boolean saved = this.saveToGallery(bitmap, "LBWeChatQrCode.jpg");
        if (saved) {
            Snackbar.make(view, R.string.save_image_success, Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(view, R.string.save_image_failed, Snackbar.LENGTH_LONG).show();
        }

    }
    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        StringBuilder message = new StringBuilder();
        message.append("onPermissionsDenied:");
        message.append(requestCode);
        message.append(":");
        message.append(perms.size());
        Log.d("AboutActivity", message.toString());
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            (new AppSettingsDialog.Builder(this)).setTitle(R.string.permission_settings_title)
                    .setRationale(R.string.permission_settings_message)
                    .build().show();
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        StringBuilder message = new StringBuilder();
        message.append("onPermissionsGranted:");
        message.append(requestCode);
        Log.d("AboutActivity", message.toString());
        View button;
        if (requestCode == 3) {
            button = this.findViewById(R.id.button_save_wechat_qr);
            this.saveWeChatQrCode(button);
        } else {
            if (requestCode == 4) {
                button = this.findViewById(R.id.button_save_alipay_qr);
                this.saveAlipayQrCode(button);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);
        MaterialToolbar toolBar = this.findViewById(R.id.toolbar);
        // Making the toolbar the action bar lets it show the activity title.
        this.setSupportActionBar(toolBar);
        NestedScrollView scrollView = this.findViewById(R.id.scroll_view);
        // Keep the scrolled content clear of the system bars at the bottom.
        ViewCompat.setOnApplyWindowInsetsListener(scrollView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Only the bottom padding follows the system-bar inset, while left, top and right
                // keep their layout values. For example, a 48px navigation bar gives 48px of
                // bottom padding.
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), insets.bottom);
                // Returning CONSUMED marks the insets as handled by this view.
                return WindowInsetsCompat.CONSUMED;
            }
        });
        TextView versionName = this.findViewById(R.id.version_name);
        View emailButton = this.findViewById(R.id.email_button);
        MaterialButton weChatButton = this.findViewById(R.id.button_save_wechat_qr);
        MaterialButton copyButton = this.findViewById(R.id.button_copy_account);
        MaterialButton alipayButton = this.findViewById(R.id.button_save_alipay_qr);
        weChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Q on, saving needs no permission. Below Q, when permission is missing, the
                // save is deferred and resumes in onPermissionsGranted with code 3.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AboutActivity.this.saveWeChatQrCode(view);
                } else if (EasyPermissions.hasPermissions(AboutActivity.this, Permissions.STORAGE)) {
                    AboutActivity.this.saveWeChatQrCode(view);
                } else {
                    EasyPermissions.requestPermissions(AboutActivity.this, AboutActivity.this.getString(R.string.storage_permission_rationale), 3, Permissions.STORAGE);
                }

            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) AboutActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                // The label and fixed text go to the clipboard as plain text, and a Snackbar
                // confirms the copy.
                ClipData clip = ClipData.newPlainText("Alipay Account", "author@mail.example");
                clipboard.setPrimaryClip(clip);
                Snackbar.make(view, R.string.copied_account, Snackbar.LENGTH_LONG).show();
            }
        });
        alipayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AboutActivity.this.saveAlipayQrCode(view);
                } else if (EasyPermissions.hasPermissions(AboutActivity.this, Permissions.STORAGE)) {
                    AboutActivity.this.saveAlipayQrCode(view);
                } else {
                    // Request code 4 routes the grant back to saveAlipayQrCode.
                    EasyPermissions.requestPermissions(AboutActivity.this, AboutActivity.this.getString(R.string.storage_permission_rationale), 4, Permissions.STORAGE);
                }

            }
        });
        // The label is "v" followed by the version name, so 1.2.0 is shown as v1.2.0.
        String version = GlobalFunction.getVersionName();
        StringBuilder versionText = new StringBuilder();
        versionText.append("v");
        versionText.append(version);
        versionName.setText(versionText.toString());
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SENDTO with a bare mailto: URI targets email apps, and the recipient comes from
                // the EXTRA_EMAIL extra.
                Intent intent = new Intent("android.intent.action.SENDTO");
                Uri uri = Uri.parse("mailto:");
                intent.setData(uri);
                if (Language.getCurrent() == Language.CHS) {
                    intent.putExtra("android.intent.extra.EMAIL", new String[]{"author@mail.example"});
                } else {
                    intent.putExtra("android.intent.extra.EMAIL", new String[]{"author@mail.example"});
                }

                AboutActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only codes 3 and 4 are forwarded to EasyPermissions, which then calls
        // onPermissionsGranted or onPermissionsDenied here. Other codes stop after the superclass
        // call.
        if (requestCode != 3 && requestCode != 4) {
        } else {
            Log.d("AboutActivity", "onRequestPermissionsResult");
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }
}
