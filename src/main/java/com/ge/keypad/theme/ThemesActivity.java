/*
 * Presents a scrollable grid of selectable themes, made of header rows and rows of colour tiles
 * and wallpaper thumbnails, and saves whichever tile the user taps. reloadThemeList builds the row
 * model, marks the tile that matches the current theme, and hands the rows to ThemeListAdapter,
 * whose buttons send taps back to onClick. onClick may show an interstitial ad first. saveNewTheme
 * then stores the choice, refreshes the list and, half a second later, opens ThemeOptionsDialog so
 * the border and overlay darkness can be adjusted. Each radio change in that dialog writes the
 * theme again and hides, then reshows, the soft input.
 */
package com.ge.keypad.theme;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ge.R;
import com.ge.geappi.admob.GoogleAds;
import com.ge.geappi.common.GECompletion;
import com.ge.keypad.support.MainRunBlock;
import com.ge.keypad.support.MainThread;
import com.ge.keypad.support.SharedMethods;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The activity is the click listener for every tile button the adapter creates, so all selections
 * arrive in onClick.
 */
public class ThemesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Row model shared with the adapter: reloadThemeList clears and refills this same list, then
     * wraps it in a new adapter.
     */
    private ArrayList<ThemeRow> rows = new ArrayList<>();
    RecyclerView scrollView;
    ThemeListAdapter listAdapter;
    /**
     * Theme in effect when the list was last built; it decides which tile is marked selected and
     * is read again after each save.
     */
    Theme current;
    /**
     * Display width in pixels, read once in onCreate; the adapter divides it by three or five to
     * size tiles, so it must be set before the list is built.
     */
    int screenWidth;
    /**
     * Counts only taps on tiles that carry a theme type; taps on empty or add tiles leave it
     * unchanged.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_themes);
        // Loaded before reloadThemeList because the selected flags compare against it.
        current = Theme.current(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // Builds the rows and, on this first call, creates and attaches the RecyclerView.
        reloadThemeList();
    }

    //------------------------------------------------------------------------------------------
    public void onCloseAction(View view) {
        finish();
    }

    //------------------------------------------------------------------------------------------
    private void reloadThemeList() {
        // Clearing first lets the method run again after a save without duplicating rows.
        rows.clear();

        // Header rows hold a single item and render as a text label.
        rows.add(new ThemeRow(new ThemeItem("Colours")));
        // Colour tiles carry no wallpaper, so ThemeItem classifies them as color and the adapter
        // lays their row out five across; selection matches on theme type alone. Colour items pass
        // WALL_ALPHA_CLEAR, which the options dialog later shows as no overlay.
        rows.add(new ThemeRow(new ArrayList<>(Arrays.asList(
                new ThemeItem(
                        ThemeType.DARK,
                        null,
                        false,
                        Theme.WALL_ALPHA_CLEAR,
                        current.type == ThemeType.DARK),
                new ThemeItem(
                        ThemeType.LIGHT,
                        null,
                        false,
                        Theme.WALL_ALPHA_CLEAR,
                        current.type == ThemeType.LIGHT),
                new ThemeItem(
                        ThemeType.ANDROID,
                        null,
                        false,
                        Theme.WALL_ALPHA_CLEAR,
                        current.type == ThemeType.ANDROID),
                new ThemeItem(
                        ThemeType.PURPLE,
                        null,
                        false,
                        Theme.WALL_ALPHA_CLEAR,
                        current.type == ThemeType.PURPLE),
                new ThemeItem(
                        ThemeType.BLUE,
                        null,
                        false,
                        Theme.WALL_ALPHA_CLEAR,
                        current.type == ThemeType.BLUE)
        ))));
        // The fifth slot is padded with a none item so the five-button row binds a full set; that
        // item has no theme type, so onClick ignores a tap on it.
        rows.add(new ThemeRow(new ArrayList<>(Arrays.asList(
                new ThemeItem(
                        ThemeType.GREEN,
                        null,
                        false,
                        Theme.WALL_ALPHA_CLEAR,
                        current.type == ThemeType.GREEN),
                new ThemeItem(
                        ThemeType.YELLOW,
                        null,
                        false,
                        Theme.WALL_ALPHA_CLEAR,
                        current.type == ThemeType.YELLOW),
                new ThemeItem(
                        ThemeType.ORANGE,
                        null,
                        false,
                        Theme.WALL_ALPHA_CLEAR,
                        current.type == ThemeType.ORANGE),
                new ThemeItem(
                        ThemeType.RED,
                        null,
                        false,
                        Theme.WALL_ALPHA_CLEAR,
                        current.type == ThemeType.RED),
                new ThemeItem(ItemType.none)
        ))));

        rows.add(new ThemeRow(new ThemeItem("My Themes")));
        // A row starting with an add item gets the three-button layout; the add tile shows the
        // empty wallpaper drawable and the two none items stay blank. None of these items carry a
        // theme type, so tapping them saves nothing.
        rows.add(new ThemeRow(new ArrayList<>(Arrays.asList(
                new ThemeItem(ItemType.add),
                new ThemeItem(ItemType.none),
                new ThemeItem(ItemType.none)
        ))));
        rows.add(new ThemeRow(new ThemeItem("Default Themes")));

        // A wallpaper tile matches the current theme only when the type is IMAGE and the wallpaper
        // name is equal ignoring case, so a stored "LOCAL001" would still mark this tile. Each
        // wallpaper has its own default alpha, which is later passed to setTheme and the options
        // dialog.
        rows.add(new ThemeRow(new ArrayList<>(Arrays.asList(
                new ThemeItem(
                        ThemeType.IMAGE,
                        "local001",
                        false,
                        Theme.WALL_ALPHA_MEDIUM,
                        current.type == ThemeType.IMAGE && "local001".equalsIgnoreCase(current.wallName)),
                new ThemeItem(ItemType.none),
                new ThemeItem(ItemType.none)
        ))));
        rows.add(new ThemeRow(new ArrayList<>(Arrays.asList(
                new ThemeItem(
                        ThemeType.IMAGE,
                        "theme001",
                        false,
                        Theme.WALL_ALPHA_DARK,
                        current.type == ThemeType.IMAGE && "theme001".equalsIgnoreCase(current.wallName)),
                new ThemeItem(
                        ThemeType.IMAGE,
                        "theme002",
                        false,
                        Theme.WALL_ALPHA_DARK,
                        current.type == ThemeType.IMAGE && "theme002".equalsIgnoreCase(current.wallName)),
                new ThemeItem(
                        ThemeType.IMAGE,
                        "theme003",
                        false,
                        Theme.WALL_ALPHA_DARK,
                        current.type == ThemeType.IMAGE && "theme003".equalsIgnoreCase(current.wallName))
        ))));
        rows.add(new ThemeRow(new ArrayList<>(Arrays.asList(
                new ThemeItem(
                        ThemeType.IMAGE,
                        "theme004",
                        false,
                        Theme.WALL_ALPHA_MEDIUM,
                        current.type == ThemeType.IMAGE && "theme004".equalsIgnoreCase(current.wallName)),
                new ThemeItem(
                        ThemeType.IMAGE,
                        "theme005",
                        false,
                        Theme.WALL_ALPHA_DARK,
                        current.type == ThemeType.IMAGE && "theme005".equalsIgnoreCase(current.wallName)),
                new ThemeItem(
                        ThemeType.IMAGE,
                        "theme006",
                        false,
                        Theme.WALL_ALPHA_DARK,
                        current.type == ThemeType.IMAGE && "theme006".equalsIgnoreCase(current.wallName))
        ))));
        rows.add(new ThemeRow(new ArrayList<>(Arrays.asList(
                new ThemeItem(
                        ThemeType.IMAGE,
                        "theme007",
                        false,
                        Theme.WALL_ALPHA_CLEAR,
                        current.type == ThemeType.IMAGE && "theme007".equalsIgnoreCase(current.wallName)),
                new ThemeItem(
                        ThemeType.IMAGE,
                        "theme008",
                        false,
                        Theme.WALL_ALPHA_DARK,
                        current.type == ThemeType.IMAGE && "theme008".equalsIgnoreCase(current.wallName)),
                new ThemeItem(ItemType.none)
        ))));

        // The RecyclerView is created only once; later reloads reuse it and only swap the adapter,
        // which rebinds every row with fresh selection flags.
        if (scrollView == null) {
            LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            scrollView = new RecyclerView(this);
            scrollView.setLayoutManager(llm);
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            LinearLayout list = findViewById(R.id.themeList);
            list.addView(scrollView);
        }
        // A new adapter over the same rows list forces a full rebind, so the highlight moves to
        // the newly chosen tile.
        listAdapter = new ThemeListAdapter(rows);
        scrollView.setAdapter(listAdapter);
    }

    //------------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Only adapter tile buttons are handled; any other view routed here is ignored.
        if (v instanceof ThemeListAdapter.ThemeButton) {
            final ThemeType type = ((ThemeListAdapter.ThemeButton) v).item.type;
            final String wallpaper = ((ThemeListAdapter.ThemeButton) v).item.wallpaper;
            final boolean border = ((ThemeListAdapter.ThemeButton) v).item.border;
            final int alpha = ((ThemeListAdapter.ThemeButton) v).item.alpha;
            // Header, none and add items leave type null, so only colour and wallpaper tiles save
            // anything.
            if (type != null) {
                // An interstitial ad is shown before saving, except on every third selection
                if(counter % 3 != 2){
                    // The save runs in the completion callback and the status is not checked, so
                    // any completion leads to a save. Trace: the first tap has counter 0 and shows
                    // an ad, the second has 1 and shows an ad, the third has 2 and saves at once,
                    // and the pattern repeats at 5, 8 and so on.
                    GoogleAds.showInterstitialAd(this, new GECompletion() {
                        @Override
                        public void completedWith(GECompletionStatus status) {
                            saveNewTheme(type, wallpaper, border, alpha);
                        }
                    });
                }
                else saveNewTheme(type, wallpaper, border, alpha);
                // Incremented once per handled tap, whenever the save itself runs.
                counter++;
            }
        }
    }

    //------------------------------------------------------------------------------------------
    private void saveNewTheme(final ThemeType type, final String wallpaper, final boolean border, final int alpha) {
        // Colour themes are stored with type and border only; wallpaper themes also pass the
        // wallpaper name and overlay alpha.
        if (type != ThemeType.IMAGE) {
            SharedMethods.setTheme(type, border, ThemesActivity.this);
        } else {
            SharedMethods.setTheme(type, border, wallpaper, alpha, ThemesActivity.this);
        }
        // The options dialog opens after a 500 ms delay, while the list refresh below is not
        // delayed, so the list is already rebuilt when the dialog appears. getActivity is used
        // because inside this anonymous block this refers to the MainRunBlock.
        MainThread.runAfter(500, new MainRunBlock() {
            @Override
            public void perform() {
                ThemeOptionsDialog dialog = new ThemeOptionsDialog(getActivity(), type, wallpaper, border, alpha);
                Window window = dialog.getWindow();
                if (window != null) {
                    // The window background is replaced with a clear colour so only the dialog's
                    // own layout is drawn; the dialog is shown only when a window exists.
                    window.setBackgroundDrawable(new ColorDrawable(Color.clear.intValue));
                    dialog.show();
                }
            }
        });
        // Read again after the save so reloadThemeList marks the tile just chosen.
        current = Theme.current(this);
        reloadThemeList();
    }

    //------------------------------------------------------------------------------------------
    public static class ThemeOptionsDialog extends Dialog implements DialogInterface {

        /**
         * Settings the dialog edits and writes back through setTheme whenever a radio button
         * changes; they start as the values of the tapped tile.
         */
        private ThemeType type;
        private String wallName;
        private boolean border;
        private int alpha;
        /**
         * Tracks what this dialog last asked the input method to do, because toggleSoftInput flips
         * state rather than setting it; the flag keeps show and hide calls paired.
         */
        private boolean keyboardVisible = false;

        /**
         * Seeded by saveNewTheme with the selection just stored.
         */
        ThemeOptionsDialog(@NonNull Context context, ThemeType type, String wallpaper, boolean border, int alpha) {
            super(context);
            this.type = type;
            this.wallName = wallpaper;
            this.border = border;
            this.alpha = alpha;
        }

        /**
         * Hides the soft input first, so a keyboard shown by this dialog does not stay up after it
         * closes.
         */
        @Override
        public void dismiss() {
            showKeyboard(false);
            super.dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.z_dialog_theme_options);

            LinearLayout dialogView = findViewById(R.id.dialogView);
            // Clipping to the outline makes children follow the view's outline shape, such as
            // rounded corners from its background.
            dialogView.setClipToOutline(true);

            // The initial check happens before any listener is attached, so opening the dialog
            // does not write the theme again.
            if (border) ((RadioButton) findViewById(R.id.btnBlack)).setChecked(true);
            else ((RadioButton) findViewById(R.id.btnNone)).setChecked(true);

            // The chain tests from the clear level down: an alpha at or above WALL_ALPHA_CLEAR
            // checks None, one below it but at or above WALL_ALPHA_MEDIUM checks Medium, and
            // anything lower checks Dark.
            if (alpha >= Theme.WALL_ALPHA_CLEAR) ((RadioButton) findViewById(R.id.btnNoneOverlay)).setChecked(true);
            else if (alpha >= Theme.WALL_ALPHA_MEDIUM)
                ((RadioButton) findViewById(R.id.btnMediumOverlay)).setChecked(true);
            else ((RadioButton) findViewById(R.id.btnDarkOverlay)).setChecked(true);

            RadioGroup bgGroup = findViewById(R.id.bgGroup);
            // Updates the border flag from the checked button and stores the full theme, including
            // wallpaper and alpha, each time the choice changes. An id other than the two buttons
            // leaves border unchanged but still triggers a save.
            bgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.btnNone:
                            border = false;
                            break;
                        case R.id.btnBlack:
                            border = true;
                            break;
                    }
                    SharedMethods.setTheme(type, border, wallName, alpha, getContext());
                    // Hiding now and showing again after 200 ms makes the soft input reappear
                    // after the new setting is stored; the flag turns the hide into a no-op if
                    // this dialog has not shown the input.
                    showKeyboard(false);
                    MainThread.runAfter(200, new MainRunBlock() {
                        @Override
                        public void perform() {
                            showKeyboard(true);
                        }
                    });
                }
            });

            RadioGroup overlayGroup = findViewById(R.id.overlayGroup);
            // For colour themes the label and every overlay button are greyed and disabled, so the
            // user cannot change alpha and it keeps its starting value.
            if (type != ThemeType.IMAGE) {
                ((TextView) findViewById(R.id.darkness)).setTextColor(Color.gray.intValue);
                for (int i = 0; i < overlayGroup.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) overlayGroup.getChildAt(i);
                    radioButton.setEnabled(false);
                    radioButton.setTextColor(Color.gray.intValue);
                    radioButton.setButtonTintList(ColorStateList.valueOf(Color.gray.intValue));
                }
            }
            // Maps the checked overlay button to one of the three alpha levels and stores the
            // theme with it.
            overlayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.btnNoneOverlay:
                            alpha = Theme.WALL_ALPHA_CLEAR;
                            break;
                        case R.id.btnMediumOverlay:
                            alpha = Theme.WALL_ALPHA_MEDIUM;
                            break;
                        case R.id.btnDarkOverlay:
                            alpha = Theme.WALL_ALPHA_DARK;
                            break;
                    }
                    SharedMethods.setTheme(type, border, wallName, alpha, getContext());
                    showKeyboard(false);
                    MainThread.runAfter(200, new MainRunBlock() {
                        @Override
                        public void perform() {
                            showKeyboard(true);
                        }
                    });
                }
            });

            // Done only dismisses; every setting was already stored when its button changed.
            findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // keyboardVisible starts false, so this hide does nothing on first open; the delayed
            // call then shows the soft input and sets the flag.
            showKeyboard(false);
            MainThread.runAfter(200, new MainRunBlock() {
                @Override
                public void perform() {
                    showKeyboard(true);
                }
            });
        }

        /**
         * Asks the input method to show or hide, acting only when the requested state differs from
         * keyboardVisible, so repeated calls with the same value send nothing.
         */
        private void showKeyboard(boolean visible) {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                if (!visible && keyboardVisible) {
                    keyboardVisible = false;
                    // HIDE_IMPLICIT_ONLY hides the input only if it was shown implicitly, which
                    // matches the SHOW_IMPLICIT request below.
                    manager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                } else if (visible && !keyboardVisible) {
                    keyboardVisible = true;
                    manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }
        }
    }

    //------------------------------------------------------------------------------------------
    private ThemesActivity getActivity() {
        // Gives anonymous and inner classes a direct handle on the activity, for use as Context
        // and as the tiles' click listener.
        return this;
    }

    //------------------------------------------------------------------------------------------
    public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ViewHolder> {

        /**
         * Holds the activity's rows list itself, not a copy, so rebuilding that list changes what
         * this adapter shows.
         */
        private ArrayList<ThemeRow> fullList;

        ThemeListAdapter(ArrayList<ThemeRow> fullList) {
            this.fullList = fullList;
        }

        //------------------------------------------------------------------------------------------
        @Override
        public @NonNull
        ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Builds one of three row layouts from the view type returned by getItemViewType: a
            // text header, a row of three tiles, or a row of five.
            LinearLayout layout;
            if (ItemType.valueOf(viewType) == ItemType.header) {
                layout = new LinearLayout(getActivity());
                layout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                layout.setOrientation(LinearLayout.HORIZONTAL);
                TextView textView = new TextView(getActivity());
                textView.setTypeface(Typeface.SANS_SERIF);
                textView.setPadding(20, 20, 0, 0);
                layout.addView(textView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                return new ViewHolder(layout, textView);
            } else if (
                    ItemType.valueOf(viewType) == ItemType.wall ||
                            ItemType.valueOf(viewType) == ItemType.custom ||
                            ItemType.valueOf(viewType) == ItemType.add) {
                // Wallpaper and add rows use three tiles: on a 1080 px screen each tile is 360 px
                // wide and the row is 360 * 3 / 4 = 270 px tall.
                int width = screenWidth / 3;
                layout = new LinearLayout(getActivity());
                layout.setLayoutParams(new LinearLayout.LayoutParams(
                        screenWidth,
                        width * 3 / 4));
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setPadding(10, 0, 10, 0);
                ThemeButton themeButton1 = new ThemeButton(getActivity());
                ThemeButton themeButton2 = new ThemeButton(getActivity());
                ThemeButton themeButton3 = new ThemeButton(getActivity());
                themeButton1.setPadding(10, 10, 10, 10);
                themeButton2.setPadding(10, 10, 10, 10);
                themeButton3.setPadding(10, 10, 10, 10);
                themeButton1.setScaleType(ImageView.ScaleType.FIT_XY);
                themeButton2.setScaleType(ImageView.ScaleType.FIT_XY);
                themeButton3.setScaleType(ImageView.ScaleType.FIT_XY);
                // Clicks go to the activity's onClick, which reads the ThemeItem bound to the
                // button.
                themeButton1.setOnClickListener(getActivity());
                themeButton2.setOnClickListener(getActivity());
                themeButton3.setOnClickListener(getActivity());
                // One LayoutParams object with weight 1 is shared by all three buttons, so they
                // split the row equally.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                layout.addView(themeButton1, params);
                layout.addView(themeButton2, params);
                layout.addView(themeButton3, params);
                return new ViewHolder(layout, new ArrayList<>(Arrays.asList(themeButton1, themeButton2, themeButton3)));
            } else {
                // Any other type, here the colour rows, gets five tiles: on a 1080 px screen each
                // is 216 px wide and the row is 162 px tall. A code with no ItemType gives null,
                // which also lands here.
                int width = screenWidth / 5;
                layout = new LinearLayout(getActivity());
                layout.setLayoutParams(new LinearLayout.LayoutParams(
                        screenWidth,
                        width * 3 / 4));
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setPadding(10, 0, 10, 0);
                ThemeButton themeButton1 = new ThemeButton(getActivity());
                ThemeButton themeButton2 = new ThemeButton(getActivity());
                ThemeButton themeButton3 = new ThemeButton(getActivity());
                ThemeButton themeButton4 = new ThemeButton(getActivity());
                ThemeButton themeButton5 = new ThemeButton(getActivity());
                themeButton1.setPadding(10, 10, 10, 10);
                themeButton2.setPadding(10, 10, 10, 10);
                themeButton3.setPadding(10, 10, 10, 10);
                themeButton4.setPadding(10, 10, 10, 10);
                themeButton5.setPadding(10, 10, 10, 10);
                themeButton1.setScaleType(ImageView.ScaleType.FIT_XY);
                themeButton2.setScaleType(ImageView.ScaleType.FIT_XY);
                themeButton3.setScaleType(ImageView.ScaleType.FIT_XY);
                themeButton4.setScaleType(ImageView.ScaleType.FIT_XY);
                themeButton5.setScaleType(ImageView.ScaleType.FIT_XY);
                themeButton1.setOnClickListener(getActivity());
                themeButton2.setOnClickListener(getActivity());
                themeButton3.setOnClickListener(getActivity());
                themeButton4.setOnClickListener(getActivity());
                themeButton5.setOnClickListener(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                layout.addView(themeButton1, params);
                layout.addView(themeButton2, params);
                layout.addView(themeButton3, params);
                layout.addView(themeButton4, params);
                layout.addView(themeButton5, params);
                return new ViewHolder(layout, new ArrayList<>(Arrays.asList(themeButton1, themeButton2, themeButton3, themeButton4, themeButton5)));
            }
        }

        //------------------------------------------------------------------------------------------
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Binds each item of the row to the button at the same index. The holder's button
            // count comes from the same row type, so the colour rows' five items and the other
            // tile rows' three items fill their buttons exactly.
            final ThemeRow section = fullList.get(position);
            Resources res = getActivity().getResources();
            // The row type comes from the header item or, for tile rows, from the first item,
            // matching getItemViewType.
            ItemType type = (section.item == null) ? section.list.get(0).section : section.item.section;
            if (type == ItemType.header) {
                holder.textView.setText(section.item.name);
            } else if (type == ItemType.add || type == ItemType.custom) {
                for (int i = 0; i < section.list.size(); i++) {
                    final ThemeItem item = section.list.get(i);
                    // The item is stored on the button so onClick can read type, wallpaper, border
                    // and alpha from it.
                    holder.buttons.get(i).item = item;
                    if (item.section == ItemType.custom) {
                        holder.buttons.get(i).setImageDrawable(null);
                    } else if (item.section == ItemType.add) {
                        // Add tiles show the empty-wallpaper image; any other item in these rows
                        // is blanked.
                        Drawable drawable = res.getDrawable(R.drawable.emptywall, null);
                        holder.buttons.get(i).setImageDrawable(drawable);
                    } else {
                        holder.buttons.get(i).setImageDrawable(null);
                        holder.buttons.get(i).setBackgroundColor(Color.clear.intValue);
                    }
                }
            } else if (type == ItemType.wall) {
                for (int i = 0; i < section.list.size(); i++) {
                    final ThemeItem item = section.list.get(i);
                    holder.buttons.get(i).item = item;
                    if (item.section == ItemType.wall) {
                        // The thumbnail is looked up by name as the wallpaper plus "_thumb", so
                        // "theme003" resolves the drawable "theme003_thumb". A name with no such
                        // drawable gives id 0, and getDrawable then throws
                        // Resources.NotFoundException.
                        int id = ThemesActivity.this.getResources().getIdentifier(
                                section.list.get(i).wallpaper + "_thumb", "drawable",
                                ThemesActivity.this.getPackageName());
                        Drawable drawable = res.getDrawable(id, null);
                        holder.buttons.get(i).setImageDrawable(drawable);
                    } else {
                        holder.buttons.get(i).setImageDrawable(null);
                        holder.buttons.get(i).setBackgroundColor(Color.clear.intValue);
                    }
                    // The background set here replaces the one set above, so a selected tile shows
                    // blue in the padding around its image and every other tile shows clear.
                    if (item.selected) {
                        holder.buttons.get(i).setBackgroundColor(Color.blue.intValue);
                    } else {
                        holder.buttons.get(i).setBackgroundColor(Color.clear.intValue);
                    }
                }
            } else if (type == ItemType.color) {
                for (int i = 0; i < section.list.size(); i++) {
                    final ThemeItem item = section.list.get(i);
                    holder.buttons.get(i).item = item;
                    if (item.section == ItemType.color) {
                        // mutate gives this tile its own drawable state, so the colour filter does
                        // not tint other tiles built from the same resource.
                        Drawable drawable = res.getDrawable(R.drawable.theme_dark, null).mutate();
                        // SRC_ATOP paints the theme's colour only over the drawable's opaque
                        // pixels, keeping its shape.
                        drawable.setColorFilter(Color.forType(item.type), PorterDuff.Mode.SRC_ATOP);
                        holder.buttons.get(i).setImageDrawable(drawable);
                    } else {
                        holder.buttons.get(i).setImageDrawable(null);
                        holder.buttons.get(i).setBackgroundColor(Color.clear.intValue);
                    }
                    if (item.selected) {
                        // The selected blue tile gets a green highlight instead of blue; every
                        // other selected tile gets blue.
                        if (item.type != ThemeType.BLUE) {
                            holder.buttons.get(i).setBackgroundColor(Color.blue.intValue);
                        } else {
                            holder.buttons.get(i).setBackgroundColor(Color.green.intValue);
                        }
                    } else {
                        holder.buttons.get(i).setBackgroundColor(Color.clear.intValue);
                    }
                }
            }
        }

        //------------------------------------------------------------------------------------------
        @Override
        public int getItemViewType(int position) {
            ThemeRow section = fullList.get(position);
            // Returns the ItemType code that onCreateViewHolder turns back into a constant with
            // valueOf; each row needs either a header item or a non-empty list.
            return (section.item == null) ? section.list.get(0).section.getValue() : section.item.section.getValue();
        }

        //------------------------------------------------------------------------------------------
        @Override
        public int getItemCount() {
            return fullList.size();
        }

        //------------------------------------------------------------------------------------------
        class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * Set only for header rows, where buttons stays null; in tile rows textView stays null
             * instead.
             */
            TextView textView;
            ArrayList<ThemeButton> buttons;

            ViewHolder(LinearLayout row, ArrayList<ThemeButton> buttons) {
                super(row);
                this.buttons = buttons;
            }

            ViewHolder(LinearLayout row, TextView textView) {
                super(row);
                this.textView = textView;
            }
        }

        //------------------------------------------------------------------------------------------
        class ThemeButton extends AppCompatImageButton {

            /**
             * Item last bound by onBindViewHolder; null until the first bind.
             */
            ThemeItem item;

            ThemeButton(Context context) {
                super(context);
            }
        }
    }

    //------------------------------------------------------------------------------------------
    static class ThemeItem {
        /**
         * Header, none and add items set only section, plus name for headers, and leave type null,
         * which onClick uses to ignore them.
         */
        ThemeType type;
        ItemType section;
        boolean selected = false;
        String wallpaper;
        boolean border;
        int alpha;
        String name;

        ThemeItem(ThemeType type, String wallpaper, boolean border, int alpha, boolean selected) {
            this.type = type;
            // Any non-null wallpaper makes a wallpaper item, otherwise a colour item; this decides
            // the row's layout and how its tiles are drawn.
            this.section = wallpaper != null ? ItemType.wall : ItemType.color;
            this.wallpaper = wallpaper;
            this.border = border;
            this.alpha = alpha;
            this.selected = selected;
        }

        ThemeItem(ItemType section) {
            this.section = section;
        }

        ThemeItem(String name) {
            this.section = ItemType.header;
            this.name = name;
        }
    }

    //------------------------------------------------------------------------------------------
    static class ThemeRow {
        /**
         * Each constructor sets exactly one of item or list; the adapter tells them apart by
         * checking item for null.
         */
        ThemeItem item;
        ArrayList<ThemeItem> list;

        ThemeRow(ThemeItem item) {
            this.item = item;
        }

        ThemeRow(ArrayList<ThemeItem> list) {
            this.list = list;
        }
    }

    //------------------------------------------------------------------------------------------
    enum ItemType {
        /**
         * These codes serve as the RecyclerView view types.
         */
        header(0),
        color(1),
        wall(2),
        none(3),
        add(4),
        custom(5);

        private final int value;
        /**
         * Reverse lookup from code to constant, filled once in the static block.
         */
        private static SparseArray<ItemType> map = new SparseArray<ItemType>();

        static {
            for (ItemType cat : ItemType.values()) {
                map.put(cat.value, cat);
            }
        }

        ItemType(int value) {
            this.value = value;
        }

        /**
         * Overloads the enum's own valueOf(String); it returns null for a code with no constant.
         */
        public static ItemType valueOf(int id) {
            return map.get(id);
        }

        public int getValue() {
            return value;
        }
    }
}
