/*
 * Lets the user set the look of the calendar widgets: a theme (color or border) and a transparency
 * level, with a live preview. It reads the widget id from the launching intent and closes at once
 * when that id is missing. Choices are held in mThemeType and mAlphaPercent and written to the
 * shared AppWidgetSettings only when the user confirms. Confirming also asks CalendarManager to
 * redraw the widgets and returns RESULT_OK with the same id. Cancel closes without setting a
 * result.
 */
package com.wellevel.ems.calendar.widget.activity;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellevel.ems.R;
import com.wellevel.ems.calendar.CalendarManager;
import com.wellevel.ems.calendar.widget.Utils;
import com.wellevel.ems.calendar.widget.content.AppWidgetGridPreference;
import com.wellevel.ems.calendar.widget.content.AppWidgetSettings;

import timber.log.Timber;

/**
 * The configuration screen for the calendar app widgets (theme and transparency).
 */
public class AppWidgetConfigureActivity extends Activity {

    private static final String TAG = "AppWidgetConfigureActivity";

    /**
     * Id of the widget being configured; INVALID_APPWIDGET_ID when the intent did not carry one.
     */
    private int appWidgetId;
    private ImageView img_preview_bg;
    /**
     * Theme chosen on screen and not yet saved; it always holds one of the two WIDGET_THEME_*
     * values once initStyleView has run.
     */
    private String mThemeType;
    /**
     * Opacity chosen on screen, 0–100 (100 = opaque); it is the inverse of the seek bar's
     * transparency value.
     */
    private int mAlphaPercent = 0;
    private TextView txt_transparency_percent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appWidgetId = getAppWidgetId();
        // With no usable id the screen closes before inflating any layout, and no result is set.
        if (isInvalidId()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_app_widget_configure);

        initView();
    }

    /**
     * initPreviewView must run before initSeekBarView, because the seek bar listener draws on
     * img_preview_bg.
     */
    private void initView() {
        initPreviewView();
        initStyleView();
        initSeekBarView();
        initButtonView();
    }

    private void initPreviewView() {
        FrameLayout layout_preview = (FrameLayout) findViewById(R.id.layout_preview);

        // The wallpaper is read only when storage read permission is already granted; otherwise
        // the preview keeps the layout's own background.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            WallpaperManager wallMgr;
            wallMgr = WallpaperManager.getInstance(this);
            Drawable wallpaper = wallMgr.getDrawable();
            layout_preview.setBackground(wallpaper);
        }

        img_preview_bg = (ImageView) findViewById(R.id.img_preview_bg);
    }

    private void initStyleView() {
        RadioGroup rg_type = (RadioGroup) findViewById(R.id.rg_type);
        // The listener is attached before the saved theme is checked below, so the setChecked call
        // runs it and sets mThemeType from the button.
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Timber.d("onCheckedChanged(RadioGroup group, int checkedId) = " + checkedId);

                // Any id other than rb_type2 maps to the color theme.
                if(checkedId == R.id.rb_type1) {
                    mThemeType = AppWidgetGridPreference.WIDGET_THEME_COLOR;
                } else if(checkedId == R.id.rb_type2) {
                    mThemeType = AppWidgetGridPreference.WIDGET_THEME_BORDER;
                } else {
                    mThemeType = AppWidgetGridPreference.WIDGET_THEME_COLOR;
                }
            }
        });

        mThemeType = AppWidgetSettings.getInstance(this).getCalendarTheme();
        Timber.d("mThemeType = " + mThemeType);

        RadioButton rb_type1 = (RadioButton) findViewById(R.id.rb_type1);
        RadioButton rb_type2 = (RadioButton) findViewById(R.id.rb_type2);

        // The stored value is compared ignoring case; any unknown value selects the color theme.
        if(mThemeType.equalsIgnoreCase(AppWidgetGridPreference.WIDGET_THEME_COLOR)) {
            rb_type1.setChecked(true);
        } else if(mThemeType.equalsIgnoreCase(AppWidgetGridPreference.WIDGET_THEME_BORDER)) {
            rb_type2.setChecked(true);
        } else {
            rb_type1.setChecked(true);
        }
    }

    private void initButtonView() {
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("onClick(View v)");
                Timber.d("mThemeType = " + mThemeType);
                Timber.d("mAlphaPercent = " + mAlphaPercent);
                // Theme and alpha are saved under keys with no widget id, so they apply to every
                // calendar widget, not just appWidgetId; updateWidgets then redraws them.
                AppWidgetSettings.getInstance(AppWidgetConfigureActivity.this).setCalendarTheme(mThemeType);
                AppWidgetSettings.getInstance(AppWidgetConfigureActivity.this).setAlphaPercent(mAlphaPercent);

                CalendarManager.getInstance(AppWidgetConfigureActivity.this).updateWidgets();

                Intent imIntent = new Intent();
                // The host expects the same widget id back with RESULT_OK to accept the widget.
                imIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                setResult(Activity.RESULT_OK, imIntent);
                finish();
            }
        });
    }

    private void initSeekBarView() {
        txt_transparency_percent = (TextView) findViewById(R.id.txt_transparency_percent);

        SeekBar seekBar = (SeekBar) findViewById(R.id.seek_alpha);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Timber.d("onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)");
                Timber.d("progress = " + progress);
                Timber.d("fromUser = " + fromUser);

                // The bar shows transparency, and the stored value is opacity. For example,
                // progress 30 gives mAlphaPercent 70 and the label "30%".
                mAlphaPercent = 100 - progress;

                img_preview_bg.setImageAlpha(Utils.convertAlphaPercentToHex(mAlphaPercent));

                txt_transparency_percent.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The saved opacity is loaded after the listener is attached. If it moves the bar,
        // setProgress runs the listener, which sets the preview alpha. A stored 100 gives progress
        // 0 and the label "0%".
        mAlphaPercent = AppWidgetSettings.getInstance(this).getAlphaPercent();
        Timber.d("alphaPercent = " + mAlphaPercent);
        txt_transparency_percent.setText((100 - mAlphaPercent) + "%");
        seekBar.setProgress(100 - mAlphaPercent, true);
    }

    /**
     * Returns INVALID_APPWIDGET_ID both when there is no intent and when the extra is absent.
     */
    private int getAppWidgetId() {
        if (getIntent() == null) {
            return AppWidgetManager.INVALID_APPWIDGET_ID;
        }
        return getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    private boolean isInvalidId() {
        return appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID;
    }
}
