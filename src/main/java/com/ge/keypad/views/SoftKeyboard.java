/*
 * Runs an input method service that rebuilds its whole keyboard view each time an editor is shown.
 * It picks a starting layout and capitalization rule from the editor's input type, then swaps
 * among cached key layouts as tool-bar buttons or pad keys are tapped. Key views report presses
 * through keyDown, keyCancel and keyUp. These play feedback, show a floating key preview, and
 * drive timers for repeating backspace, double-tap shift and double space, then pass typed text to
 * the current controller with the input connection. The controller is fetched from the store on
 * each layout change and calls back through the phonetic methods to commit text, replace the
 * phonetic buffer or show suggestions.
 */
package com.ge.keypad.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ge.R;
import com.ge.app.MainActivity;
import com.ge.keypad.controllers.CommonController;
import com.ge.keypad.controllers.ControllerFeedbackReceiver;
import com.ge.keypad.controllers.DataStoreTemplate;
import com.ge.keypad.controllers.GeneralController;
import com.ge.keypad.models.Capitalization;
import com.ge.keypad.models.KeyType;
import com.ge.keypad.models.LayoutOrientation;
import com.ge.keypad.models.LayoutType;
import com.ge.keypad.models.ShiftMode;
import com.ge.keypad.support.EmojiStore;
import com.ge.keypad.support.MainRunBlock;
import com.ge.keypad.support.MainThread;
import com.ge.keypad.support.SharedMethods;
import com.ge.keypad.support.SmartCountDown;
import com.ge.keypad.support.SupportMethods;
import com.ge.keypad.theme.Color;
import com.ge.keypad.theme.Theme;
import com.ge.keypad.theme.ThemeType;
import com.ge.keypad.theme.ThemesActivity;
import com.ge.unique.DataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Acts as its own KeyActions listener, as the touch listener for tool buttons and as the
 * ControllerFeedbackReceiver. Layouts, the tool bar and controllers therefore all call back into
 * this one instance and share its fields.
 */
public class SoftKeyboard extends InputMethodService implements KeyActions, View.OnTouchListener, ControllerFeedbackReceiver {

    /**
     * Replaced by the editor's imeOptions on every onStartInputView. Each newly built LayoutView
     * receives it, and performEnter masks it to choose between an editor action and a raw Enter
     * key.
     */
    private int currentImeOptions = -4;
    private LinearLayout contentView;
    private RelativeLayout baseLayout;
    private LinearLayout toolBar;
    /**
     * Cache of built layout views keyed by layout type. openLayout reuses an entry and only
     * re-attaches it. clearAllViews empties the cache, so the next build makes new views with the
     * current theme and ime options.
     */
    private HashMap<LayoutType, LayoutView> layouts = new HashMap<>();
    /**
     * Tool buttons now in the toolbar, kept so createToolBarIfNeeded can remove them and
     * selectToolButton can move the highlight.
     */
    private ArrayList<ToolButton> toolButtons = new ArrayList<>();
    /**
     * One floating preview shared by all keys. popButton records which key it currently shows, so
     * a release from another key does not hide it.
     */
    private AppCompatTextView popView;
    private KeyButton popButton;
    /**
     * deleteTimer holds whichever stage of the held-backspace repeat is running. spaceTimer is the
     * window in which a second space counts as a double space.
     */
    private SmartCountDown deleteTimer;
    private SmartCountDown spaceTimer;
    /**
     * Also published as DataStore.shared in onCreateInputView. It supplies the layout list, key
     * sets, font sizes, saved layout choices and the controller for each layout.
     */
    private DataStoreTemplate store = new DataStore(this);
    /**
     * Current layout, shift state and capitalization rule. shiftMode is reset to normal on every
     * layout change, and capitalization is recomputed on every onStartInputView.
     */
    private LayoutType layoutType = LayoutType.symbol;
    private ShiftMode shiftMode = ShiftMode.normal;
    private Capitalization capitalization = Capitalization.none;
    private Theme theme;
    /**
     * Reloaded from shared settings in loadGlobalVars on every rebuild; these defaults apply only
     * until the first rebuild.
     */
    private Boolean soundOn = true;
    private Boolean vibeOn = false;
    private Boolean doubleSpace = false;

    /**
     * Starts as a GeneralController and is replaced in openLayout by the store's controller for
     * the layout just opened.
     */
    CommonController controller = new GeneralController();
    /**
     * Phonetic text typed but not yet committed. It grows only while the phonetic layout is
     * current, shrinks on backspace, and is emptied when a suggestion is committed or discarded.
     */
    StringBuilder buffer = new StringBuilder("");

    /**
     * Holds at most four entries, copied in showSuggestions;
     * phoneticControllerAddFirstSuggestionAndClear commits entry 0.
     */
    ArrayList<String> currentSuggesions = new ArrayList<>();

    @Override
    public View onCreateInputView() {
        // Makes this service's store the static shared instance on every inflation.
        DataStore.shared = store;

        baseLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.z_gekey_layout, null);
        int totalHeight = (int) getResources().getDimension(R.dimen.total_height);
        RelativeLayout.LayoutParams userParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, totalHeight);
        baseLayout.setLayoutParams(userParams);

        contentView = baseLayout.findViewById(R.id.contentView);
        toolBar = baseLayout.findViewById(R.id.toolbar);

        return baseLayout;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        this.currentImeOptions = info.imeOptions;

        // Only the class bits decide the layout: date/time, number and phone fields open the
        // symbol layout, and any other class opens the saved layout type. For example, a signed
        // number field still masks to TYPE_CLASS_NUMBER and gets symbol.
        int inputType = info.inputType & InputType.TYPE_MASK_CLASS;
        LayoutType baseType;
        switch (inputType) {
            case InputType.TYPE_CLASS_DATETIME:
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_PHONE: {
                baseType = LayoutType.symbol;
                break;
            }
            default: {
                baseType = this.store.getSavedLayoutType();
                break;
            }
        }


        // Flags are tested in the order words, sentences, characters. A field carrying both
        // CAP_WORDS and CAP_SENTENCES therefore gets Capitalization.words.
        int capitalMask = info.inputType & InputType.TYPE_MASK_FLAGS;
        if ((capitalMask & InputType.TYPE_TEXT_FLAG_CAP_WORDS) == InputType.TYPE_TEXT_FLAG_CAP_WORDS) {
            this.capitalization = Capitalization.words;
        } else if ((capitalMask & InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) == InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) {
            this.capitalization = Capitalization.sentenses;
        } else if ((capitalMask & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) == InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) {
            this.capitalization = Capitalization.allCharacters;
        } else {
            this.capitalization = Capitalization.none;
        }

        this.createFromScratch(baseType);
    }

    /**
     * Rebuilds in a fixed order: detach old views, reload settings and the input connection,
     * inflate and install a new root, then apply theme, side panels, toolbar and layout to it.
     * Every step after setInputView reads baseLayout or its children, so they must follow the new
     * inflation.
     */
    private void createFromScratch(LayoutType layoutType) {
        this.clearAllViews();
        this.loadGlobalVars();
        this.setInputView(onCreateInputView());
        this.setTheme();
        this.setOrientationViews();
        this.createToolBarIfNeeded(layoutType);
        this.loadLayoutIfNeeded(layoutType);
    }

    /**
     * Reads the theme and feedback options and captures the input connection in ic. All text edits
     * in this class use that connection until the next rebuild.
     */
    private void loadGlobalVars() {
        theme = Theme.current(this);
        soundOn = SharedMethods.getSoundOptions(this);
        vibeOn = SharedMethods.getVibrateOptions(this);
        doubleSpace = SharedMethods.getDoubleSpaceDot(this);
        this.ic = getCurrentInputConnection();
    }

    /**
     * Image themes show the wall image at the theme's alpha in the wallpaper view; any other theme
     * type fills that view with the wall color.
     */
    private void setTheme() {
        ImageView bg = baseLayout.findViewById(R.id.wallpaper);
        if (theme.type == ThemeType.IMAGE) {
            Drawable wallImage = theme.wallImage;
            wallImage.setAlpha(theme.wallAlpha);
            bg.setImageDrawable(wallImage);
        } else {
            bg.setBackgroundColor(theme.wallColor.intValue);
        }
    }

    /**
     * In left or right mode, the panel on the chosen side is collapsed to zero width. The opposite
     * panel shows a tinted arrow on a tool-bar style background, and clicking it returns to normal
     * orientation, which rebuilds the keyboard. In normal mode both panels are collapsed and their
     * click listeners removed.
     */
    private void setOrientationViews() {
        LayoutOrientation orientation = SharedMethods.getSelectedOrientation(this);
        ImageView left = baseLayout.findViewById(R.id.leftPanel);
        ImageView right = baseLayout.findViewById(R.id.rightPanel);

        if (orientation == LayoutOrientation.left || orientation == LayoutOrientation.right) {
            if (orientation == LayoutOrientation.left) {
                // Width 0 with height -1 (MATCH_PARENT) hides the panel within the linear row.
                left.setLayoutParams(new LinearLayout.LayoutParams(0, -1));
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setOrientation(LayoutOrientation.normal);
                    }
                });
                Drawable img = getDrawable(R.drawable.right_mode_arrow);
                if (img != null) {
                    // The arrow uses the button text color and the panel background uses the top
                    // bar alpha, so it matches the toolbar.
                    img.setColorFilter(theme.buttonTextColor.intValue, PorterDuff.Mode.SRC_ATOP);
                    right.setImageDrawable(img);
                }

                Drawable bg = getDrawable(R.drawable.ztool_bg);
                if (bg != null) {
                    bg.setAlpha(theme.topBarAlpha);
                    right.setBackground(bg);
                }
            } else {
                right.setLayoutParams(new LinearLayout.LayoutParams(0, -1));
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setOrientation(LayoutOrientation.normal);
                    }
                });
                Drawable img = getDrawable(R.drawable.left_mode_arrow);
                if (img != null) {
                    img.setColorFilter(theme.buttonTextColor.intValue, PorterDuff.Mode.SRC_ATOP);
                    left.setImageDrawable(img);
                }

                Drawable bg = getDrawable(R.drawable.ztool_bg);
                if (bg != null) {
                    bg.setAlpha(theme.topBarAlpha);
                    left.setBackground(bg);
                }
            }
        } else {
            left.setLayoutParams(new LinearLayout.LayoutParams(0, -1));
            right.setLayoutParams(new LinearLayout.LayoutParams(0, -1));
            left.setOnClickListener(null);
            right.setOnClickListener(null);
        }
    }

    /**
     * Detaches cached layouts and the preview before dropping the root, then nulls contentView and
     * baseLayout. A new root must be inflated right after, because every view method below reads
     * these fields.
     */
    private void clearAllViews() {
        // On the first rebuild layouts is empty, so the still-null contentView is not touched
        // here.
        for (LayoutView layout : layouts.values()) {
            contentView.removeView(layout);
        }
        layouts.clear();

        // The preview is dropped so showPopView builds a new one inside the new root with the
        // current theme colors.
        if (this.popView != null) {
            if (this.popView.getParent() != null) {
                this.baseLayout.removeView(this.popView);
            }
            this.popView = null;
        }

        if (this.contentView != null) {
            this.contentView.removeAllViews();
            this.contentView = null;
        }

        if (this.baseLayout != null) {
            this.baseLayout.removeAllViews();
            this.baseLayout = null;
        }
    }

    /**
     * Rebuilds the toolbar from the store's layout list on every call, one ToolButton per entry.
     * An entry of type none becomes a weight-1 spacer that takes the leftover width and gets no
     * touch listener. Every other entry wraps its content, has tool_padding on both sides and
     * sends touches to onTouch.
     */
    private void createToolBarIfNeeded(LayoutType layoutType) {
        for (ToolButton button : this.toolButtons) {
            this.toolBar.removeView(button);
        }
        this.toolButtons.clear();

        for (LayoutType type : this.store.getLayoutList()) {
            ToolButton tool = new ToolButton(this, type, this.store.titleFor(type), this.store.fontSizeForToolBar(type), this.store.iconFor(type), this.theme);
            if (type != LayoutType.none) {
                tool.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1));
                int paddings = (int) getResources().getDimension(R.dimen.tool_padding);
                tool.setPadding(paddings, 0, paddings, 0);
                tool.setOnTouchListener(this);
            } else {
                tool.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1));
            }
            // Only the button for the starting layout is highlighted.
            tool.setHighlighted(layoutType == type);
            this.toolBar.addView(tool);
            this.toolButtons.add(tool);
        }
    }

    private void selectToolButton(LayoutType layoutType) {
        // Highlights buttons whose type equals the given one and clears the rest.
        for (ToolButton button : this.toolButtons) {
            button.setHighlighted(layoutType == button.type);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view instanceof ToolButton) {
            ToolButton toolBtn = (ToolButton) view;
            if (toolBtn.type != LayoutType.none) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (this.layoutType == LayoutType.phonetic) {
                        this.phoneticControllerAddFirstSuggestionAndClear();
                    }
                    loadLayoutIfNeeded(toolBtn.type);
                }
            }
        }
        return false;
    }


    /**
     * Makes the given type current and saves it through SharedMethods only for phonetic, classic
     * or englsh. It then resets shift to normal and detaches every cached layout, so openLayout
     * attaches just the current one.
     */
    private void loadLayoutIfNeeded(LayoutType type) {
        this.layoutType = type;

        if (type == LayoutType.phonetic || type == LayoutType.classic || type == LayoutType.englsh) {
            SharedMethods.setSelectedLayout(type, this);
        }

        this.shiftMode = ShiftMode.normal;
        for (LayoutView view : this.layouts.values()) {
            this.contentView.removeView(view);
        }

        // emojiAll opens through MainThread.runAfter with a delay of 0 instead of directly; every
        // other type opens at once.
        if (type != LayoutType.emojiAll) {
            openLayout();
        } else {
            MainThread.runAfter(0, new MainRunBlock() {
                @Override
                public void perform() {
                    openLayout();
                }
            });
        }
    }

    /**
     * Reuses the cached view for layoutType or builds one from the store's key set and font size,
     * the ime options and theme. It then applies the shift state, highlights the matching tool
     * button and swaps in the store's controller for this layout.
     */
    private void openLayout() {

        LayoutView layout = this.layouts.get(this.layoutType);
        if (layout == null) {
            layout = new LayoutView(this.actionListner(), this.layoutType, this.store.getKeySet(this.layoutType), this.store.fontSizeFor(this.layoutType), this.currentImeOptions, this.theme);
            this.layouts.put(this.layoutType, layout);
            this.contentView.addView(layout);
        } else {
            // A cached view was detached in loadLayoutIfNeeded, so it is added back only when it
            // has no parent; adding a view that already has a parent throws.
            if (layout.getParent() == null) {
                this.contentView.addView(layout);
            }
        }

        // For englsh, setShiftedMode may already set upperTemp and relayout. It returns true only
        // when it did not, and then the plain relayout runs, so the layout is laid out once either
        // way.
        if (this.layoutType == LayoutType.englsh) {
            if (this.setShiftedMode(null)) {
                this.relayout(this.shiftMode);
            }
        } else {
            this.relayout(this.shiftMode);
        }

        LayoutType selectedToolButton = this.layoutType;
        // emojiAll has no tool button of its own, so the emoji button stays highlighted.
        if (this.layoutType == LayoutType.emojiAll) {
            selectedToolButton = LayoutType.emoji;
        }
        this.selectToolButton(selectedToolButton);

        this.controller = this.store.getLayoutController(this.layoutType, this);
    }

    /**
     * Decides whether the englsh layout should show capitals for the next key, using the
     * capitalization rule and either inputStr or the one character before the caret. When it
     * shifts, it sets upperTemp, relays out and returns false; otherwise it changes nothing and
     * returns true. Other layouts and a locked upperFix always return true, and callers clear a
     * leftover upperTemp only on true.
     */
    private Boolean setShiftedMode(String inputStr) {
        Boolean maybeShifted = false;
        if (layoutType == LayoutType.englsh && shiftMode != ShiftMode.upperFix) {
            if (capitalization == Capitalization.allCharacters) {
                maybeShifted = true;
            } else if (capitalization == Capitalization.words) {
                if (inputStr != null && inputStr.equals(" ")) {
                    maybeShifted = true;
                } else {
                    // Objects.toString with a null default keeps a null result as null rather than
                    // the string "null".
                    String textBeforeCursor = Objects.toString(ic.getTextBeforeCursor(1, 0), null);
                    if (textBeforeCursor == null || textBeforeCursor.equals(" ") || textBeforeCursor.trim().length() == 0) {
                        maybeShifted = true;
                    }
                }
            } else if (capitalization == Capitalization.sentenses) {
                if (inputStr != null && inputStr.equals(".")) {
                    maybeShifted = true;
                } else {
                    String textBeforeCursor = Objects.toString(ic.getTextBeforeCursor(1, 0), null);
                    if (textBeforeCursor == null || textBeforeCursor.equals(".") || textBeforeCursor.trim().equals(".") || textBeforeCursor.length() == 0) {
                        maybeShifted = true;
                    }
                }
            }
        }

        if (maybeShifted) {
            shiftMode = ShiftMode.upperTemp;
            relayout(shiftMode);
            return false;
        }

        return true;
    }

    /**
     * Applies a shift mode to the cached view of the current layout, if one exists. The emoji
     * layout is instead reloaded with the store's current emoji key set in normal mode, whatever
     * shift was asked.
     */
    private void relayout(ShiftMode withShiftMode) {
        LayoutView layout = this.layouts.get(this.layoutType);
        if (layout != null) {
            if (this.layoutType != LayoutType.emoji) {
                layout.relayout(withShiftMode);
            } else {
                layout.changeKeySet(this.store.getKeySet(LayoutType.emoji), ShiftMode.normal);
            }
        }
    }

    /**
     * Only phonetix, text, vowel and ascii keys get a preview. The view is built once per root
     * with the theme's pop colors, then removed and re-added on each show so its new position
     * applies.
     */
    private void showPopView(Boolean value, KeyButton button) {
        if (value) {
            if (button.type == KeyType.phonetix || button.type == KeyType.text || button.type == KeyType.vowel || button.type == KeyType.ascii) {
                if (this.popView == null) {
                    this.popView = new AppCompatTextView(this);
                    int topPadding = (int) getResources().getDimension(R.dimen.pop_top_padding);
                    this.popView.setPadding(0, topPadding, 0, 0);
                    this.popView.setGravity(Gravity.CENTER_HORIZONTAL);
                    this.popView.setTypeface(Typeface.SANS_SERIF);
                    this.popView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.key_font_size));
                    this.popView.setTextColor(this.theme.popTextColor.intValue);

                    Drawable bg = getResources().getDrawable(R.drawable.zpop_bg, null);
                    bg.setColorFilter(this.theme.popTextBGColor.intValue, PorterDuff.Mode.SRC_ATOP);
                    this.popView.setBackground(bg);
                }
                // addView throws if the view already has a parent, so it is detached before being
                // placed again.
                this.baseLayout.removeView(this.popView);

                // The preview is 10 px wider than the key and two key heights tall; a key not yet
                // measured reports width 0, so key_height is used as its width.
                int height = (int) getResources().getDimension(R.dimen.key_height);
                int width = button.getWidth();
                if (width == 0) {
                    width = (int) getResources().getDimension(R.dimen.key_height);
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width + 10, height * 2);

                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

                int xOrigin = this.getRelativeLeft(button);
                int yOrigin = this.getRelativeTop(button);

                // Example: a key at left 100 and top 300 with key_height 50 gets leftMargin 95 and
                // topMargin 248. The preview spans 5 px past each side and rises one key height
                // above the key.
                params.leftMargin = xOrigin - 5;
                params.topMargin = yOrigin - height - 2;
                this.popView.setLayoutParams(params);
                this.popView.setText(button.title);
                this.popButton = button;

                this.baseLayout.addView(this.popView);
            }
        } else {
            // Only the key the preview currently shows can hide it; a release from an earlier key,
            // after another key took the preview, leaves it up.
            if (this.popView != null && this.popView.getParent() != null && this.popButton == button) {
                // Removal is delayed 50 ms, so the preview stays briefly after the key is
                // released, unless another key is shown in it by then.
                this.popButton = null;
                MainThread.runAfter(50, new MainRunBlock() {
                    @Override
                    public void perform() {
                        if (popButton == null) baseLayout.removeView(popView);
                    }
                });
            }
        }
    }

    /**
     * Sums getLeft up the parent chain until a view whose parent is baseLayout, giving the x
     * offset inside the root for the preview margins. The view must lie inside baseLayout, because
     * each parent is cast to View.
     */
    private int getRelativeLeft(View view) {
        if (view.getParent() == this.baseLayout) {
            return view.getLeft();
        } else {
            return view.getLeft() + getRelativeLeft((View) view.getParent());
        }
    }

    /**
     * Same walk as getRelativeLeft, summing getTop for the y offset.
     */
    private int getRelativeTop(View view) {
        if (view.getParent() == this.baseLayout) {
            return view.getTop();
        } else {
            return view.getTop() + getRelativeTop((View) view.getParent());
        }
    }

    /**
     * Indicator drawn centered over the keys while cursor-move mode is on; built once, then
     * removed and re-added on each toggle.
     */
    private ImageView moveCursorInd;

    @Override
    public void enableMoveCursor(boolean status) {
        if (status == false) {
            if (this.moveCursorInd != null) {
                this.baseLayout.removeView(this.moveCursorInd);
            }
            this.toolBar.setAlpha(1f);
        } else {
            if (this.baseLayout != null) {
                this.baseLayout.removeView(this.popView);
            }

            if (this.moveCursorInd == null) {
                this.moveCursorInd = new ImageView(this.getContext());
                this.moveCursorInd.setScaleType(ImageView.ScaleType.FIT_XY);

                Drawable drawable = this.getDrawable(R.drawable.move_cursor);
                if (drawable != null) {
                    drawable.setColorFilter(this.theme.buttonHighlightColor.intValue, PorterDuff.Mode.SRC_ATOP);
                    this.moveCursorInd.setImageDrawable(drawable);
                }
            }

            int height = (int) getResources().getDimension(R.dimen.keypad_height);
            // Width is 4:3 of keypad_height with integer division first: 240 gives 320, but 250
            // gives 83 * 4 = 332.
            int width = (height / 3) * 4;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            this.moveCursorInd.setLayoutParams(params);

            this.baseLayout.addView(this.moveCursorInd);

            this.toolBar.setAlpha(0.2f);
        }
    }

    @Override
    public void jumpCursor(int cursorMode) {
        ExtractedText eText = ic.getExtractedText(new ExtractedTextRequest(), 0);
        int startCursor = eText.selectionStart;

        if (cursorMode > 0) {
            String textAfterCursor = Objects.toString(ic.getTextAfterCursor(5, 0), null);
            startCursor += this.store.getCountToNextLetter(textAfterCursor);
        } else if (cursorMode < 0) {
            String textBeforeCursor = Objects.toString(ic.getTextBeforeCursor(5, 0), null);
            startCursor -= this.store.getCountToLastLetter(textBeforeCursor);
        }

        if (startCursor < 0) {
            startCursor = 0;
        }
        ic.setSelection(startCursor, startCursor);
    }

    /**
     * moveTimer, startCursor and moveSpeed are shared with the repeating timer in moveCursor. Its
     * tick reads moveSpeed each time, so a later call with a new speed changes the rate without a
     * new timer.
     */
    private SmartCountDown moveTimer;
    InputConnection ic;
    int startCursor = 0;
    int moveSpeed = 0;

    @Override
    public void moveCursor(int speed) {
        if (speed == 0) {
            if (this.moveTimer != null) {
                this.moveTimer.stop();
                this.moveTimer = null;

                String textAfterCursor = Objects.toString(this.ic.getTextAfterCursor(5, 0), null);
                int countTo = this.store.getEdgeOfCurrentLetter(textAfterCursor);
                if (countTo > 0) {
                    ExtractedText eText = ic.getExtractedText(new ExtractedTextRequest(), 0);
                    int startCursor = eText.selectionStart;
                    startCursor -= countTo;

                    ic.setSelection(startCursor, startCursor);
                }
            }
        } else {
            this.moveSpeed = speed;

            if (this.moveTimer == null) {
                // Starting a move in the phonetic layout drops the uncommitted buffer and
                // suggestions without committing them.
                if (this.layoutType == LayoutType.phonetic) {
                    this.phoneticDiscardSuggestionAndClear();
                }

                // The start is read once; later ticks work from this tracked value and never
                // re-read the editor.
                this.startCursor = this.ic.getExtractedText(new ExtractedTextRequest(), 0).selectionStart;

                this.moveTimer = new SmartCountDown(100000, 200) {
                    @Override
                    public void tick() {
                        startCursor += moveSpeed;
                        if (startCursor < 0) startCursor = 0;
                        ic.setSelection(startCursor, startCursor);
                    }

                    @Override
                    public void finished() {
                        // Clearing moveTimer lets a later nonzero speed start a fresh timer.
                        moveTimer = null;
                    }
                }.start();
            }
        }
    }


    @Override
    public void keyDown(String value, KeyType type, KeyButton button, boolean fromSlide) {
        button.setHighlighted(true);
        showPopView(true, button);


        // Click feedback is skipped when fromSlide is set.
        if (!fromSlide) SupportMethods.playClick(this, this.soundOn, this.vibeOn);

        if (type == KeyType.backspace) {
            deleteBackwards();
            // An earlier repeat is stopped first so only one chain of delete timers runs.
            if (deleteTimer != null) {
                deleteTimer.stop();
                deleteTimer = null;
            }
            // Held backspace: wait, then repeat slowly, then repeat fast
            deleteTimer = new SmartCountDown(500, 500) {
                @Override
                public void tick() {
                }

                @Override
                public void finished() {
                    deleteTimer = null;
                    // Each stage's finished replaces deleteTimer with the next stage, so stopping
                    // deleteTimer at any point ends the whole chain. The values are a 500 ms wait,
                    // then a delete every 150 ms for 1200 ms, then one every 50 ms.
                    deleteTimer = new SmartCountDown(1200, 150) {
                        @Override
                        public void tick() {
                            deleteBackwards();
                        }

                        @Override
                        public void finished() {
                            deleteTimer = null;
                            deleteTimer = new SmartCountDown(100000, 50) {
                                @Override
                                public void tick() {
                                    deleteBackwards();
                                }

                                @Override
                                public void finished() {
                                    deleteTimer = null;
                                }
                            }.start();
                        }
                    }.start();
                }
            }.start();
        } else {
            if (type == KeyType.emoji) {
                if (value == null) {
                    button.setHighlighted(false);
                }
            }

            if (deleteTimer != null) {
                deleteTimer.stop();
                deleteTimer = null;
            }
        }
    }

    @Override
    public void keyCancel(String value, KeyType type, KeyButton button, boolean fromSlide) {
        button.setHighlighted(false);
        // The preview is hidden only when fromSlide is false.
        if (!fromSlide) {
            showPopView(false, button);
        }
        if (deleteTimer != null) {
            deleteTimer.stop();
            deleteTimer = null;
        }
    }

    @Override
    public void keyUp(String value, KeyType type, KeyButton button) {

        if (type == KeyType.text) {
            if (value != null) {
                controller.textTyped(value, ic);
            }

            // A temporary shift lasts for one text or vowel key, then drops back to normal.
            if (shiftMode == ShiftMode.upperTemp) {
                shiftMode = ShiftMode.normal;
                relayout(shiftMode);
            }
        } else if (type == KeyType.vowel) {
            if (value != null) {
                controller.vowelTyped(value, ic);
            }

            if (shiftMode == ShiftMode.upperTemp) {
                shiftMode = ShiftMode.normal;
                relayout(shiftMode);
            }
        } else if (type == KeyType.ascii) {
            if (value != null) {
                controller.asciiCharTyped(value, ic);

                // After an ascii character, the character now before the caret decides whether the
                // next key is capital; a leftover upperTemp is cleared only when no new shift was
                // applied.
                if (setShiftedMode(Objects.toString(ic.getTextBeforeCursor(1, 0), null))) {
                    if (shiftMode == ShiftMode.upperTemp) {
                        shiftMode = ShiftMode.normal;
                        relayout(shiftMode);
                    }
                }
            }
        } else if (type == KeyType.phonetix) {
            // Phonetix keys grow the buffer only in the phonetic layout. Suggestions are requested
            // whenever the buffer is not empty and come back through
            // phoneticControllerShowSuggestions.
            if (value != null) {
                addToPhoneticBuffer(value);
            }
            if (buffer.length() > 0) {
                controller.suggestPhoneticText(buffer.toString());
            }
        } else if (type == KeyType.emoji) {
            if (value != null) {
                // The emoji is recorded as recent, then inserted like any ascii character.
                EmojiStore.setRecentEmoji(value, this);
                controller.asciiCharTyped(value, ic);
            }
        } else if (type == KeyType.emojiAllPad) {
            loadLayoutIfNeeded(LayoutType.emojiAll);
        } else if (type == KeyType.buffer) {
            if (value != null) {
                controller.asciiCharTyped(value, ic);
            }
        } else if (type == KeyType.suggestion) {
            if (value != null) {
                // Choosing a suggestion commits it, then empties the buffer and the shown
                // suggestions.
                ic.commitText(value, 1);
                this.buffer.setLength(0);
                ArrayList<String> emptyStringList = new ArrayList<>();
                showSuggestions(emptyStringList, buffer.toString());
            }
        } else if (type == KeyType.space) {
            // A space inside the 500 ms window after an earlier space stops the window and calls
            // spaceTapped with 2; otherwise spaceTapped gets 1. The window opens only when the
            // option is on and the character before the caret exists and is not a space or period.
            if (doubleSpace && spaceTimer != null) {
                spaceTimer.stop();
                spaceTimer = null;
                controller.spaceTapped(2, ic);
            } else {
                String str = Objects.toString(ic.getTextBeforeCursor(1, 0), null);
                if (doubleSpace) {
                    if (str != null && !str.equals(" ") && !str.equals(".")) {
                        spaceTimer = new SmartCountDown(500, 500) {
                            @Override
                            public void finished() {
                                spaceTimer = null;
                            }

                            @Override
                            public void tick() {
                            }
                        }.start();
                    }
                }
                controller.spaceTapped(1, ic);
            }

            // In englsh a space can turn on the temporary shift under the words rule.
            if (layoutType == LayoutType.englsh) {
                setShiftedMode(" ");
            }
        } else if (type == KeyType.enter) {
            this.performEnter(ic);
        } else if (type == KeyType.shift) {
            // From normal or upperTemp, a tap toggles between them and opens a 300 ms window, and
            // a second tap inside it locks upperFix. Example: normal, tap gives upperTemp, a quick
            // second tap gives upperFix, the next tap gives normal.
            if (shiftMode == ShiftMode.normal || shiftMode == ShiftMode.upperTemp) {

                // A second tap while the timer runs locks upper case
                if (shiftTimer != null) {
                    shiftMode = ShiftMode.upperFix;
                    shiftTimer.stop();
                    shiftTimer = null;
                } else {
                    if (shiftMode == ShiftMode.normal) {
                        shiftMode = ShiftMode.upperTemp;

                    } else {
                        shiftMode = ShiftMode.normal;
                    }
                    this.shiftTimer = new SmartCountDown(300, 300) {
                        @Override
                        public void tick() {
                        }

                        @Override
                        public void finished() {
                            shiftTimer = null;
                        }
                    }.start();
                }
            } else {
                shiftMode = ShiftMode.normal;
            }

            relayout(shiftMode);
        } else if (type == KeyType.backspace) {
            // Releasing backspace ends the repeat; the press already did the first delete.
            if (deleteTimer != null) {
                deleteTimer.stop();
                deleteTimer = null;
            }
        } else if (type == KeyType.textPad) {
            // textPad returns to the saved layout type and textUnicodePad to the saved unicode
            // layout type.
            loadLayoutIfNeeded(this.store.getSavedLayoutType());
        } else if (type == KeyType.textUnicodePad) {
            loadLayoutIfNeeded(this.store.getSavedUnicodeLayoutType());
        } else if (type == KeyType.emojiPad) {
            // Leaving phonetic for emoji commits the top suggestion first, as the tool-bar path
            // does.
            if (this.layoutType == LayoutType.phonetic) {
                this.phoneticControllerAddFirstSuggestionAndClear();
            }
            loadLayoutIfNeeded(LayoutType.emoji);
        } else if (type == KeyType.none) {
            Log.d("LOG", "none button");
        } else if (type == KeyType.settings) {
            openSettings();
        }

        // Runs for every key type, after any layout switch above.
        if (button != null) {
            button.setHighlighted(false);
            showPopView(false, button);
        }
    }

    /**
     * Masks imeOptions with the action mask and the no-enter-action flag, so a field with
     * IME_FLAG_NO_ENTER_ACTION matches no case and gets a raw Enter. Go, search, send, next and
     * done run as editor actions. Any other value, including none or unspecified, sends
     * KEYCODE_ENTER as a down event then an up event.
     */
    void performEnter(InputConnection ic) {
        int action = this.currentImeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        switch (action) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
                ic.performEditorAction(action);
                break;
            default:
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
    }

    /**
     * A selection is replaced by empty text, and a surrogate pair before the caret is removed as
     * two chars. Otherwise the result depends on the layout: englsh and any unlisted layout delete
     * one char, and classic and phonetic defer to their controller.
     */
    void deleteBackwards() {
        String str = Objects.toString(ic.getSelectedText(0), null);
        if (str != null && str.length() > 0) {
            ic.commitText("", 1);
            return;
        }

        str = Objects.toString(ic.getTextBeforeCursor(2, 0), null);
        // Reading two chars lets a character outside the basic plane, stored as a high and low
        // surrogate, be removed whole instead of leaving half a pair.
        if (str != null && str.length() == 2 && Character.isSurrogatePair(str.charAt(0), str.charAt(1))) {
            ic.deleteSurroundingText(2, 0);
        } else {
            // englsh rechecks capitalization against the new char before the caret. Example: under
            // words or sentenses, deleting the only letter in a field turns the temporary shift
            // back on.
            if (layoutType == LayoutType.englsh) {
                ic.deleteSurroundingText(1, 0);
                if (setShiftedMode(Objects.toString(ic.getTextBeforeCursor(1, 0), null))) {
                    if (shiftMode == ShiftMode.upperTemp) {
                        shiftMode = ShiftMode.normal;
                        relayout(shiftMode);
                    }
                }
            } else if (layoutType == LayoutType.classic) {
                controller.backspaceTapped(ic);

                if (shiftMode == ShiftMode.upperTemp) {
                    shiftMode = ShiftMode.normal;
                    relayout(shiftMode);
                }

            } else if (layoutType == LayoutType.phonetic) {
                // Backspace first shortens the uncommitted buffer and refreshes suggestions, so
                // "ka" becomes "k". Only when the buffer is already empty does it clear the
                // suggestion row and let the controller delete editor text.
                if (buffer.length() > 0) {
                    buffer = new StringBuilder(buffer.substring(0, buffer.length() - 1));
                    controller.suggestPhoneticText(buffer.toString());
                } else {
                    buffer.setLength(0);
                    ArrayList<String> emptyStringList = new ArrayList<>();
                    showSuggestions(emptyStringList, buffer.toString());
                    controller.backspaceTapped(ic);
                }
            } else {
                ic.deleteSurroundingText(1, 0);
            }
        }
    }


    /**
     * Copies up to four suggestions into currentSuggesions at once, so the commit path sees them
     * immediately; five inputs keep indexes 0 to 3. The suggestion row is updated through
     * MainThread.runAfter, and that block reads the shared list when it runs.
     */
    private void showSuggestions(ArrayList<String> suggestions, final String buffer) {
        currentSuggesions.clear();
        // Keep at most four suggestions
        for (int i = 0; i < suggestions.size(); i++) {
            currentSuggesions.add(suggestions.get(i));
            if (i == 3) {
                break;
            }
        }

        MainThread.runAfter(0, new MainRunBlock() {
            @Override
            public void perform() {
                // Only the phonetic view shows suggestions; if it was never built, nothing is
                // updated.
                LayoutView layout = layouts.get(LayoutType.phonetic);
                if (layout != null) {
                    layout.setSuggestions(currentSuggesions, buffer);
                }
            }
        });
    }

    /**
     * Phonetix keys on any other layout leave the buffer unchanged.
     */
    private void addToPhoneticBuffer(String value) {
        if (layoutType == LayoutType.phonetic) {
            this.buffer.append(value);
        }
    }


    @Override
    public void phoneticControllerInsertText(String addingText, String bufferText) {
        if (addingText != null) {
            ic.commitText(addingText, 1);
        }

        if (bufferText != null) {
            this.buffer = new StringBuilder(bufferText);
        } else {
            this.buffer.setLength(0);
        }

        controller.suggestPhoneticText(buffer.toString());
    }

    @Override
    public void phoneticControllerShowSuggestions(ArrayList<String> suggestions, String typed) {
        showSuggestions(suggestions, typed);
    }

    @Override
    public void phoneticDiscardSuggestionAndClear() {
        this.buffer.setLength(0);
        this.currentSuggesions.clear();
        ArrayList<String> emptyStringList = new ArrayList<>();
        showSuggestions(emptyStringList, buffer.toString());
    }

    @Override
    public void phoneticControllerAddFirstSuggestionAndClear() {
        if (this.currentSuggesions.size() > 0) {
            String suggestion = this.currentSuggesions.get(0);
            ic.commitText(suggestion, 1);
        }

        this.buffer.setLength(0);
        this.currentSuggesions.clear();
        ArrayList<String> emptyStringList = new ArrayList<>();
        showSuggestions(emptyStringList, buffer.toString());
    }


    /**
     * Non-null only inside the 300 ms window in which a second shift tap locks upper case.
     */
    private SmartCountDown shiftTimer;


    /**
     * Shows the settings dialog as an attached dialog on the keyboard view's window token,
     * half-dimming what lies behind it over a clear window background. It is shown only when the
     * dialog has a window.
     */
    private void openSettings() {
        KBSettingsDialog dialog = new KBSettingsDialog(this);
        Window dialog_window = dialog.getWindow();
        if (dialog_window != null) {
            WindowManager.LayoutParams lp = dialog_window.getAttributes();
            lp.token = this.baseLayout.getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            dialog_window.setAttributes(lp);
            dialog_window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog_window.setDimAmount(0.5f);
            dialog_window.setBackgroundDrawable(new ColorDrawable(Color.clear.intValue));
            dialog.show();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context; the
     * open_settings_from_keyboard extra is passed along.
     */
    private void openSettingsActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("open_settings_from_keyboard", true);
        startActivity(intent);
    }

    /**
     * Launched like openSettingsActivity, with the same flag and extra, but opens the themes
     * screen.
     */
    private void openThemesActivity() {
        Intent intent = new Intent(this, ThemesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("open_settings_from_keyboard", true);
        startActivity(intent);
    }

    /**
     * Saves the new orientation and rebuilds the keyboard on the saved layout type, so every view,
     * the toolbar and the shift state are replaced.
     */
    void setOrientation(LayoutOrientation newOrientation) {
        SharedMethods.setSelectedOrientation(newOrientation, this.getContext());
        createFromScratch(this.store.getSavedLayoutType());

    }

    /**
     * Holds the keyboard service to read its theme and call back. It offers three hand-orientation
     * buttons and rows that close the dialog and open the themes or settings screen.
     */
    public static class KBSettingsDialog extends Dialog implements DialogInterface {

        SoftKeyboard kb;

        KBSettingsDialog(@NonNull SoftKeyboard kbs) {
            super(kbs);
            this.kb = kbs;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.z_gekey_settings);
            LinearLayout dialogView = this.findViewById(R.id.dialogView);
            dialogView.setClipToOutline(true);
            TextView topBar = this.findViewById(R.id.topBar);
            // Light and image themes get a dark top bar; other themes reuse the wall color.
            if (this.kb.theme.type == ThemeType.LIGHT || this.kb.theme.type == ThemeType.IMAGE) {
                topBar.setBackgroundColor(Color.dark.intValue);
            } else {
                topBar.setBackgroundColor(this.kb.theme.wallColor.intValue);
            }
            this.setSelectingStatus();

            TextView left = this.findViewById(R.id.leftHand);
            TextView center = this.findViewById(R.id.normalHand);
            TextView right = this.findViewById(R.id.rightHand);

            // Each orientation tap rebuilds the keyboard behind the dialog, then re-marks the
            // selected button from the saved value.
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kb.setOrientation(LayoutOrientation.left);
                    setSelectingStatus();
                }
            });

            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kb.setOrientation(LayoutOrientation.right);
                    setSelectingStatus();
                }
            });

            center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kb.setOrientation(LayoutOrientation.normal);
                    setSelectingStatus();
                }
            });

            LinearLayout themesRow = this.findViewById(R.id.themeCell);
            themesRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the themes activity starts.
                    dismiss();
                    kb.openThemesActivity();
                }
            });

            LinearLayout settingsRow = this.findViewById(R.id.settingsCell);
            settingsRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    kb.openSettingsActivity();
                }
            });

            ImageView themeImg = this.findViewById(R.id.themeBox);
            // The box first gets the wall image; for non-image themes, a solid wall color then
            // replaces it.
            themeImg.setBackground(kb.theme.wallImage);
            if (kb.theme.type != ThemeType.IMAGE) {
                themeImg.setBackgroundColor(kb.theme.wallColor.intValue);
            }

            ImageView settingsImg = this.findViewById(R.id.settBox);
            Drawable resImg = kb.getDrawable(R.drawable.settings_tab);
            if (resImg != null) {
                resImg.setColorFilter(Color.darkGray.intValue, PorterDuff.Mode.SRC_ATOP);
                settingsImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                settingsImg.setBackground(resImg);
            }

        }

        /**
         * Clears all three hand buttons and gives the one matching the saved orientation a blue
         * key background; any value other than left or right marks the center button.
         */
        private void setSelectingStatus() {
            LayoutOrientation orientation = SharedMethods.getSelectedOrientation(this.kb);

            TextView left = this.findViewById(R.id.leftHand);
            TextView center = this.findViewById(R.id.normalHand);
            TextView right = this.findViewById(R.id.rightHand);

            left.setBackground(null);
            center.setBackground(null);
            right.setBackground(null);

            Drawable drawable = this.kb.getResources().getDrawable(R.drawable.zkey_bg, null);
            drawable.setColorFilter(Color.blue.intValue, PorterDuff.Mode.SRC_ATOP);

            if (orientation == LayoutOrientation.left) {
                left.setBackground(drawable);
            } else if (orientation == LayoutOrientation.right) {
                right.setBackground(drawable);
            } else {
                center.setBackground(drawable);
            }
        }
    }

    /**
     * Returns this service as the KeyActions listener given to each new LayoutView.
     */
    private KeyActions actionListner() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

}
