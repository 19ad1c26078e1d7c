/*
 * Builds the keypad area of the keyboard in one of two ways. Most types get stacked rows of
 * weighted KeyButtons. The emojiAll type gets a horizontally scrolling grid of four-key columns
 * above one row of recent keys. Touches become keyDown, keyUp and keyCancel calls on the
 * KeyActions listener. In row mode a single OnTouchListener on the whole view hit-tests rows and
 * buttons itself, lets a finger slide between text keys, and after a timer turns a held key into a
 * cursor drag handled by cursorAction. changeKeySet and relayout update the existing buttons in
 * place, and setSuggestions fills the suggestion and buffer keys collected while the rows were
 * built.
 */
package com.ge.keypad.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.ge.R;
import com.ge.keypad.models.KeyInfo;
import com.ge.keypad.models.KeyType;
import com.ge.keypad.models.LayoutType;
import com.ge.keypad.models.ShiftMode;
import com.ge.keypad.support.SmartCountDown;
import com.ge.keypad.theme.Color;
import com.ge.keypad.theme.Theme;
import com.ge.unique.DataStore;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class LayoutView extends LinearLayout implements View.OnTouchListener{

    /**
     * Row containers in creation order; in row mode position i here matches key i in buttonDict,
     * which findButtonAt depends on.
     */
    private ArrayList<LinearLayout> rows = new ArrayList<>();
    /**
     * Buttons per row, keyed by the row's index in the key set; emoji mode stores only the recents
     * row, under the index of the last line.
     */
    private SparseArray<ArrayList<KeyButton>> buttonDict = new SparseArray<>();
    /**
     * Suggestion and buffer keys in the order they were built, top row first and left to right;
     * setSuggestions addresses them by position.
     */
    private ArrayList<KeyButton> suggestionButtons = new ArrayList<>();

    KeyActions actionListner;
    private List<List<KeyInfo>> keySet;
    private int textSize;
    private int currentImeOptions;
    private Theme theme;
    private int keyHeight;
    public LayoutType type;

    /**
     * Distance in pixels that sets both the dead band and the step size of cursor dragging in
     * cursorAction.
     */
    int cursorMoveGap = (int)getResources().getDimension(R.dimen.cursor_move_gap);

    Context context;

    /**
     * The type picks the build path: emojiAll gets the recycler plus a recents row whose buttons
     * listen for themselves, and every other type gets plain rows with this view receiving all
     * touches.
     */
    LayoutView(KeyActions actionListner, LayoutType type, List<List<KeyInfo>> keySet, int textSize, int currentImeOptions, Theme theme) {
        super(actionListner.getContext());

        this.actionListner = actionListner;
        this.context = actionListner.getContext();
        this.type = type;
        this.keySet = keySet;
        this.textSize = textSize;
        this.currentImeOptions = currentImeOptions;
        this.theme = theme;

        final int keypadHeight = (int)getResources().getDimension(R.dimen.keypad_height);
        keyHeight = (int)getResources().getDimension(R.dimen.key_height);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, keypadHeight));
        setOrientation(LinearLayout.VERTICAL);

        setBackgroundColor(Color.forId(R.color.clear, context));
        // Keeps a second finger's events from being split off to another child, so one gesture
        // stays with one target.
        setMotionEventSplittingEnabled(false);

        if(type == LayoutType.emojiAll) {
            createEmojiScroller();
        }else {
            setOnTouchListener(this);
            createRows();
        }

    }

    /**
     * Swaps key infos into the buttons built at construction, by row and column, instead of
     * creating views; a row stops at the first position the new set lacks, and keys beyond the
     * existing buttons get no button. relayout then reapplies letter case and icons for shiftMode.
     */
    public void changeKeySet(List<List<KeyInfo>> keySet, ShiftMode shiftMode) {
        for ( int i = 0; i < buttonDict.size(); i++ ) {
            ArrayList<KeyButton> rowButtons = buttonDict.get(i);

            for(int j = 0; j < rowButtons.size(); j++) {
                KeyButton button = rowButtons.get(j);
                if(keySet.size() > i && keySet.get(i).size() > j) {
                    button.changeInfo(keySet.get(i).get(j));
                }else {
                    break;
                }
            }
        }

        this.keySet = keySet;
        relayout(shiftMode);
    }

    public void relayout(ShiftMode shiftMode) {

        for ( int i = 0; i < buttonDict.size(); i++ ) {
            // Walks by stored key rather than position, so rows are found even when keys are not
            // 0..n-1, as in emoji mode.
            int rowIndex = buttonDict.keyAt(i);
            ArrayList<KeyButton> rowButtons = buttonDict.get(rowIndex);
            if(rowButtons == null) continue;

            for(KeyButton button : rowButtons) {
                // Only the classic and englsh layouts change letter case; other layouts keep their
                // titles but still get their special-key icons.
                if(type == LayoutType.classic || type == LayoutType.englsh) {
                    if (shiftMode == ShiftMode.normal) {
                        button.makeLower();
                    } else {
                        button.makeUpper();
                    }
                }
                if (button.type == KeyType.shift) {
                    if(shiftMode == ShiftMode.upperTemp)
                        button.setIcon(context.getDrawable(R.drawable.sym_shift_temp));
                    else if(shiftMode == ShiftMode.upperFix)
                        button.setIcon(context.getDrawable(R.drawable.sym_shift_fix));
                    else
                        button.setIcon(context.getDrawable(R.drawable.sym_shift_up));
                } else if (button.type == KeyType.enter) {

                    // Masking with IME_FLAG_NO_ENTER_ACTION as well as the action bits means a
                    // field that sets that flag never equals an action constant and falls to the
                    // return icon; IME_ACTION_SEARCH alone shows the search icon, but with the
                    // flag added it shows return.
                    switch (currentImeOptions & (EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_MASK_ACTION)) {
                        case EditorInfo.IME_ACTION_GO:
                        case EditorInfo.IME_ACTION_SEND:
                        case EditorInfo.IME_ACTION_NEXT:
                            button.setIcon(context.getDrawable(R.drawable.sym_send));
                        break;
                        case EditorInfo.IME_ACTION_SEARCH:
                            button.setIcon(context.getDrawable(R.drawable.sym_search));
                        break;
                        default:
                            button.setIcon(context.getDrawable(R.drawable.sym_return));
                        break;
                    }

                } else if (button.type == KeyType.textPad) {
                    // Pad-switch keys take their title from the layout type DataStore reports as
                    // saved, one for the text pad and one for the Unicode pad.
                    LayoutType savedLt = DataStore.shared.getSavedLayoutType();
                    button.setTitle(DataStore.shared.titleFor(savedLt));

                } else if (button.type == KeyType.textUnicodePad) {
                    LayoutType savedLtU = DataStore.shared.getSavedUnicodeLayoutType();
                    button.setTitle(DataStore.shared.titleFor(savedLtU));
                }
            }
        }
    }

    /**
     * Needs at least five suggestion or buffer keys: positions 0 to 3 take the first entries of
     * list and are blanked when it is shorter, and position 4 always shows buffer. With list [a,
     * b] and buffer "ab" the keys read a, b, empty, empty, ab.
     */
    public void setSuggestions(ArrayList<String> list, String buffer) {
        for(int i = 0; i < 5; i++) {
            if(i == 4) {
                suggestionButtons.get(4).setTitle(buffer);
            }else if(list.size() > i) {
                suggestionButtons.get(i).setTitle(list.get(i));
            }else{
                suggestionButtons.get(i).setTitle("");
            }
        }
    }


    /**
     * Last position probed by findButtonAt; reset to 0 when a gesture ends or a slide leaves the
     * text keys.
     */
    int x = 0;
    int y = 0;

    /**
     * Set on touch down for every key except backspace; the timer starts cursor mode only while it
     * stays true.
     */
    boolean longPressPossible = false;

    /**
     * Returns null when the point lies within 10 px of the last probed point on both axes, so
     * small jitter during a move reports no new key. Otherwise it records the point, finds the row
     * whose top and bottom strictly enclose y, and returns the button whose left and right
     * strictly enclose x; a point on a border gives null. Since x and y restart at 0, a touch
     * within 10 px of the top-left corner also gives null.
     */
    private KeyButton findButtonAt(int x, int y) {
        int TOLERANCE = 10;

        if(x < (this.x - TOLERANCE) || x > (this.x + TOLERANCE) || y < (this.y - TOLERANCE) || y > (this.y + TOLERANCE) ){
            this.x = x;
            this.y = y;

            for ( int i = 0; i < rows.size(); i++ ) {
                LinearLayout row = rows.get(i);

                if(row.getTop() < y && row.getBottom() > y) {
                    // Uses position i as the buttonDict key, matching how createRows numbered the
                    // rows.
                    ArrayList<KeyButton> buttons = buttonDict.get(i);
                    for (KeyButton button : buttons) {
                        if(button.getRight() > x && button.getLeft() < x) {
                            return button;
                        }
                    }
                    // Only one row can contain y, so the search ends there even without a hit.
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Key currently pressed in row mode; null between gestures, after a slide onto a non-text key
     * and once cursor mode starts.
     */
    KeyButton touchButton;

    /**
     * Cancels any previously pressed key before pressing the new one, so the listener never sees
     * two keys down at once. A slide moves the press only onto text, vowel, ascii or phonetix keys
     * and passes true to the listener. Sliding onto any other key cancels the current one and
     * clears the press, and resetting x and y makes the next move search again.
     */
    private void keyButtonDown(@NonNull KeyButton touchButton, boolean fromSlide) {

        if(fromSlide) {
            if (touchButton.type == KeyType.text ||
                    touchButton.type == KeyType.vowel ||
                    touchButton.type == KeyType.ascii ||
                    touchButton.type == KeyType.phonetix
                    ) {
                if (this.touchButton != null) actionListner.keyCancel(this.touchButton.title, this.touchButton.type, this.touchButton, true);

                this.touchButton = touchButton;
                actionListner.keyDown(touchButton.title, touchButton.type, touchButton, true);
            } else {
                if (this.touchButton != null) actionListner.keyCancel(this.touchButton.title, this.touchButton.type, this.touchButton, false);
                this.x = 0;
                this.y = 0;
                this.touchButton = null;
            }
        }else{
            if (this.touchButton != null) actionListner.keyCancel(this.touchButton.title, this.touchButton.type, this.touchButton, false);

            this.touchButton = touchButton;
            actionListner.keyDown(touchButton.title, touchButton.type, touchButton, false);
        }

    }

    /**
     * Feeds the horizontal recycler: each item is one column of four keys, and item i shows
     * entries 4i to 4i+3 of the flattened, padded emoji list.
     */
    public class EmojiListAdapter extends RecyclerView.Adapter<EmojiListAdapter.ViewHolder> {

        private List<KeyInfo> emojiSet;


        class ViewHolder extends RecyclerView.ViewHolder {

            KeyButton button0, button1, button2, button3;

            ViewHolder(LinearLayout view, KeyButton... buttons) {
                super(view);
                this.button0 = buttons[0];
                this.button1 = buttons[1];
                this.button2 = buttons[2];
                this.button3 = buttons[3];
            }
        }

        // Pads every line with empty keys so each one fills whole columns of four
        EmojiListAdapter(List<List<KeyInfo>> keySet) {
            super();
            List<KeyInfo> emojis = new ArrayList<>();

            for(List<KeyInfo> line : keySet) {
                int count = line.size();
                int fillers = 0;
                // A line of 5 keys gets 3 fillers and fills 2 columns. A line of 8 keys, or an
                // empty line, falls to default and gets 4 fillers, so it ends with a fully empty
                // column.
                switch (count % 4) {
                    case 1:
                        fillers = 3;
                    break;
                    case 2:
                        fillers = 2;
                        break;
                    case 3:
                        fillers = 1;
                        break;
                    default:
                        fillers = 4;
                        break;
                }

                for(int i = 0; i < count + fillers; i++) {
                    if(i < count) {
                        emojis.add(line.get(i));
                    }else {
                        emojis.add(KeyInfo.n(0,0));
                    }
                }
            }
            this.emojiSet =  emojis;
        }

        // Create new views (invoked by the layout manager)
        @Override
        @NonNull
        public EmojiListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // A column one key wide and four keys high; using keyHeight as the width makes each
            // emoji cell square.
            LinearLayout column = new LinearLayout(context);

            column.setLayoutParams(new LayoutParams(keyHeight, keyHeight * 4));
            column.setOrientation(LinearLayout.VERTICAL);

            KeyButton button0 = new KeyButton(context, KeyInfo.n(), textSize, theme);
            KeyButton button1 = new KeyButton(context, KeyInfo.n(), textSize, theme);
            KeyButton button2 = new KeyButton(context, KeyInfo.n(), textSize, theme);
            KeyButton button3 = new KeyButton(context, KeyInfo.n(), textSize, theme);

            // emojiTouchListener returns this view, so these buttons go through the emojiAll
            // branch of onTouch.
            button0.setOnTouchListener(emojiTouchListener());
            button1.setOnTouchListener(emojiTouchListener());
            button2.setOnTouchListener(emojiTouchListener());
            button3.setOnTouchListener(emojiTouchListener());


            LinearLayout.LayoutParams  lp0 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, keyHeight);
            column.addView(button0, lp0);
            column.addView(button1, lp0);
            column.addView(button2, lp0);
            column.addView(button3, lp0);

            return new ViewHolder(column, button0, button1, button2, button3);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The padded list length is a multiple of four, as the constructor builds it, so index
            // + 3 stays in range for every position below getItemCount.
            int index = position * 4;
            KeyInfo k0 = emojiSet.get(index);
            KeyInfo k1 = emojiSet.get(index + 1);
            KeyInfo k2 = emojiSet.get(index + 2);
            KeyInfo k3 = emojiSet.get(index + 3);

            holder.button0.changeInfo(k0);
            holder.button1.changeInfo(k1);
            holder.button2.changeInfo(k2);
            holder.button3.changeInfo(k3);
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return emojiSet.size() / 4;
        }
    }


    private LayoutView emojiTouchListener() {
        return this;
    }

    /**
     * Bounds of the emoji key last pressed, in its parent's coordinates; a move that leaves them
     * cancels that key.
     */
    Rect downRect;

    /**
     * In row mode the event coordinates are relative to this view and findButtonAt resolves the
     * key; in emoji mode view is the touched KeyButton and the coordinates are relative to it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if(type != LayoutType.emojiAll) {

            int x = (int) event.getX();
            int y = (int) event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                KeyButton button = findButtonAt(x, y);
                if (button != null) {
                    keyButtonDown(button, false);
                    longPressPossible = button.type != KeyType.backspace;

                    // Sliding stays blocked until the timer's first tick sets moveEnabled; if the
                    // timer finishes while the press is still eligible and not yet long-pressed,
                    // cursor mode starts.
                    moveEnabled = false;
                    touchTimer = new SmartCountDown(1200, 1000) {
                        @Override
                        public void tick() {
                            moveEnabled = true;
                        }

                        @Override
                        public void finished() {
                            touchTimer = null;
                            if (longPressPossible && !longPressed) {
                                startLongPressed();
                            }
                        }
                    }.start();
                }
                // Returning true on down, even when no key was hit, keeps the rest of the gesture
                // coming to this listener.
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                if(!longPressed) {

                    // Moves before the first tick are ignored, so a small wobble right after
                    // pressing cannot slide onto a neighbour.
                    if (!moveEnabled) return false;

                    KeyButton button = findButtonAt(x, y);
                    // Landing on a different key ends long-press eligibility and stops the timer,
                    // so a slide never turns into cursor mode.
                    if (button != null && !button.equals(touchButton)) {
                        keyButtonDown(button, true);
                        longPressed = false;
                        longPressPossible = false;
                        if (touchTimer != null) {
                            touchTimer.stop();
                            touchTimer = null;
                        }
                    } else if (y < 0) {
                        if (touchButton != null)
                            actionListner.keyCancel(touchButton.title, touchButton.type, touchButton, false);
                    }
                }else{
                    // In cursor mode moves only steer the cursor; keys are no longer tracked.
                    cursorAction(event);
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                // A normal release sends keyUp; ending cursor mode instead stops motion with
                // moveCursor(0) and restores full opacity.
                if(!longPressed) {
                    if (touchButton != null)
                        actionListner.keyUp(touchButton.title, touchButton.type, touchButton);
                }else{
                    actionListner.enableMoveCursor(false);
                    actionListner.moveCursor(0);
                    setAlpha(1.0f);
                }

                // Clears all gesture state so the next ACTION_DOWN starts fresh; x and y at 0 also
                // make findButtonAt search anew.
                this.x = 0;
                this.y = 0;
                upDelta = 0;
                speed = 0;

                touchButton = null;
                longPressed = false;
                longPressPossible = false;
                if (touchTimer != null) {
                    touchTimer.stop();
                    touchTimer = null;
                }

            }else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                if (touchButton != null)
                    actionListner.keyCancel(touchButton.title, touchButton.type, touchButton, false);

                if(longPressed) {
                    actionListner.enableMoveCursor(false);
                    actionListner.moveCursor(0);
                    setAlpha(1.0f);
                }


                this.x = 0;
                this.y = 0;
                upDelta = 0;
                speed = 0;

                touchButton = null;
                longPressed = false;
                longPressPossible = false;

                if (touchTimer != null) {
                    touchTimer.stop();
                    touchTimer = null;
                }

            }
        }else{
            // Emoji keys act as independent buttons, with no sliding and no long press.
            if(view instanceof KeyButton) {
                KeyButton button = (KeyButton) view;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    actionListner.keyDown(button.title, button.type, button, false);
                    return true;
                }else if (event.getAction() == MotionEvent.ACTION_UP) {
                    actionListner.keyUp(button.title, button.type, button);
                }else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    actionListner.keyCancel(button.title, button.type, button , false);
                }else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Event coordinates are relative to the button, so adding its left and top
                    // puts them in the same parent space as downRect.
                    if(! downRect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                        actionListner.keyCancel(button.title, button.type, button, false);
                    }
                }
            }
        }
        // Only DOWN events claim the gesture; every other event reports itself unhandled.
        return false;
    }

    /**
     * Cursor-drag state: centerX and centerY are the view's middle, captured when cursor mode
     * starts; speed is the last rate sent to moveCursor and upDelta the last jump sent to
     * jumpCursor.
     */
    boolean longPressed = false;
    int centerX = 0, centerY = 0;
    int upDelta = 0;
    int speed = 0;

    /**
     * Enters cursor mode. It cancels the held key so it is not typed, clears touchButton and the
     * probe point, takes the view centre as the drag origin, and fades the keypad to 0.2 alpha
     * until release or cancel restores it.
     */
    void startLongPressed() {

        longPressed = true;
        actionListner.enableMoveCursor(true);
        if (touchButton != null)
            actionListner.keyCancel(touchButton.title, touchButton.type, touchButton, false);

        touchButton = null;
        x = 0;
        y = 0;
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        setAlpha(0.2f);
    }

    /**
     * deltaY is positive above the centre. Example with gap 40: in the horizontal band, deltaX -90
     * gives speed -2, and anything within ±39 gives 0. Listeners are told only when the value
     * changes. Directly above or below the centre, outside the band, stops any motion and jumps
     * once by +1 or -1. A fresh jump needs a return to the horizontal band, since only that band
     * resets upDelta. Diagonal positions change nothing.
     */
    private void cursorAction(MotionEvent event) {
        int deltaY = centerY - (int)event.getY();
        int deltaX = (int)event.getX() - centerX;

        if( deltaY > -cursorMoveGap && deltaY < cursorMoveGap) {//horizontal move
            upDelta = 0;

            int newSpeed = deltaX / cursorMoveGap;

            if(speed != newSpeed) {
                speed = newSpeed;
                actionListner.moveCursor(newSpeed);
            }

        }else if ( deltaX > -cursorMoveGap && deltaX < cursorMoveGap) {//vertical lock
            if (speed != 0) {
                speed = 0;
                actionListner.moveCursor(0);
            }
            // deltaY cannot be 0 here, since 0 lies in the horizontal band, so the sign always
            // picks 1 or -1.
            int newDelta = deltaY > 0 ? 1 : -1;

            if(upDelta != newDelta) {
                upDelta = newDelta;
                actionListner.jumpCursor(newDelta);
            }
        }
    }


    /**
     * Timer for the current press; stopped and cleared on slide, release and cancel, and it clears
     * itself when it finishes.
     */
    SmartCountDown touchTimer;
    boolean moveEnabled = false;

    /**
     * Each line's index in the key set becomes its buttonDict key and matches its position in
     * rows.
     */
    private void createRows() {
        rows.clear();
        buttonDict.clear();
        for ( int i = 0; i < keySet.size(); i++ ) {
            createRow(keySet.get(i), i);
        }
    }


    private void createRow(List<KeyInfo> keys, int rowNum) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, keyHeight));
        createButtonList(keys, row, rowNum);
        addView(row);
        rows.add(row);
    }

    private void createButtonList(List<KeyInfo> keysInRow, LinearLayout row, int rowNum) {
        ArrayList<KeyButton> buttons = new ArrayList<>();

        int i = 0;

        for(KeyInfo keyInfo : keysInRow) {
            // The first key's weightSum sets the row total, and each key gets zero width plus its
            // own weight, so widths split by weight; weights 1, 1 and 2 over a sum of 4 take a
            // quarter, a quarter and a half.
            if ( i == 0 ) { row.setWeightSum(keyInfo.weightSum); }

            KeyButton keyButton = new KeyButton(context, keyInfo, textSize, theme);
            keyButton.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, keyInfo.weight));


            // Only the emoji recents row reaches this with emojiAll; its keys handle their own
            // touches like the grid keys.
            if(type == LayoutType.emojiAll) {
                keyButton.setOnTouchListener(this);
            }
            row.addView(keyButton);
            buttons.add(keyButton);

            if(keyInfo.type == KeyType.suggestion || keyInfo.type == KeyType.buffer ){
                suggestionButtons.add(keyButton);
            }

            i++;
        }
        buttonDict.put(rowNum, buttons);
    }

    /**
     * Uses the last line of the key set as the recents row and hands the rest to the adapter; the
     * line is removed from the passed list itself, which is also this.keySet. Needs at least one
     * line, or get(-1) throws.
     */
    private void createEmojiScroller() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerView = new RecyclerView(context);

        recyclerView.setLayoutManager(linearLayoutManager);
        // Four key heights tall, matching one adapter column.
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, keyHeight*4));
        addView(recyclerView);

        int last = keySet.size() - 1;

        List<KeyInfo> recents = keySet.get(last);
        keySet.remove(last);

        RecyclerView.Adapter adapter = new EmojiListAdapter(keySet);
        recyclerView.setAdapter(adapter);

        // The recents row goes below the scroller and is stored in buttonDict under the removed
        // line's index.
        createRow(recents, last);
    }

}
