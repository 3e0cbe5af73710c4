package m.client.library.addon.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Dialog whose content (texts, items, flags) lives in the argument Bundle, so it survives fragment
 * recreation. The listeners live in static fields shared by all instances, so building a second
 * dialog replaces the first one's listeners.
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * Key for storing the theme resource ID in the {@link Bundle} that holds
     * the dialog's arguments.
     */
    private static final String ARG_THEME = "theme";

    /**
     * Key for storing the inverse background flag in the {@link Bundle} that
     * holds the dialog's arguments.
     */
    private static final String ARG_INVERSE_BACKGROUND = "inverseBackground";

    /**
     * Key for storing the icon resource ID in the {@link Bundle} that holds the
     * dialog's arguments.
     */
    private static final String ARG_ICON = "icon";

    /**
     * Key for storing the title in the {@link Bundle} that holds the dialog's
     * arguments.
     */
    private static final String ARG_TITLE = "title";

    /**
     * Key for storing the message in the {@link Bundle} that holds the dialog's
     * arguments.
     */
    private static final String ARG_MESSAGE = "message";

    /**
     * Key for storing the label for the positive button in the {@link Bundle}
     * that holds the dialog's arguments.
     */
    private static final String ARG_POSITIVE_BUTTON = "positive";

    /**
     * Key for storing the label for the negative button in the {@link Bundle}
     * that holds the dialog's arguments.
     */
    private static final String ARG_NEGATIVE_BUTTON = "negative";

    /**
     * Key for storing the label for the neutral button in the {@link Bundle}
     * that holds the dialog's arguments.
     */
    private static final String ARG_NEUTRAL_BUTTON = "neutral";

    /**
     * Key for storing the multi-choice items in the {@link Bundle} that holds
     * the dialog's arguments.
     */
    private static final String ARG_MULTI_CHOICE_ITEMS = "multiChoiceItems";

    /**
     * Key for storing the multi-choice items checked state in the
     * {@link Bundle} that holds the dialog's arguments.
     */
    private static final String ARG_CHECKED_ITEMS = "checkedItems";

    /**
     * Key for storing the single-choice items in the {@link Bundle} that holds
     * the dialog's arguments.
     */
    private static final String ARG_SINGLE_CHOICE_ITEMS = "singleChoiceItems";

    /**
     * Key for storing the checked item in the {@link Bundle} that holds the
     * dialog's arguments.
     */
    private static final String ARG_CHECKED_ITEM = "checkedItem";

    /**
     * Value for storing null in a tri-state boolean value.
     */
    private static final int VALUE_NULL = 0;

    /**
     * Value for storing true in a tri-state boolean value.
     */
    private static final int VALUE_TRUE = 1;

    /**
     * Value for storing false in a tri-state boolean value.
     */
    private static final int VALUE_FALSE = 2;

    /** Listener for single-choice items, or {@code null} if none. */
    private static DialogInterface.OnClickListener mSingleChoiceListener;

    /** Listener for multi-choice items, or {@code null} if none. */
    private static DialogInterface.OnMultiChoiceClickListener mMultiChoiceListener;

    /** Listener for the positive button, or {@code null} if none. */
    private static DialogInterface.OnClickListener mPositiveListener;

    /** Listener for the negative button, or {@code null} if none. */
    private static DialogInterface.OnClickListener mNegativeListener;

    /** Listener for the neutral button, or {@code null} if none. */
    private static DialogInterface.OnClickListener mNeutralListener;

    /** Listener for when the dialog is canceled, or {@code null} if none. */
    private static DialogInterface.OnCancelListener mCancelListener;

    /** Listener for when the dialog is dismissed, or {@code null} if none. */
    private static DialogInterface.OnDismissListener mDismissListener;

    /**
     * A public no-argument constructor is needed because the framework re-creates fragments by
     * reflection. State must therefore come only from the arguments.
     */
    public AlertDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final int theme = args.getInt(ARG_THEME);
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                DatePickerUtils.getTheme(getActivity()));

        CharSequence title = args.getCharSequence(ARG_TITLE);
        if (title != null) {
            builder.setTitle(title);
        }

        CharSequence message = args.getCharSequence(ARG_MESSAGE);
        if (message != null) {
            builder.setMessage(message);
        }

        // 0 is both the default for a missing key and the "no icon" value.
        final int iconResId = args.getInt(ARG_ICON, 0);
        if (iconResId != 0) {
            builder.setIcon(iconResId);
        }

        // getInt returns 0 for a missing key, which equals VALUE_NULL. The builder's default is
        // therefore kept unless setInverseBackgroundForced was called.
        final int inverse = args.getInt(ARG_INVERSE_BACKGROUND);
        if (inverse != VALUE_NULL) {
            builder.setInverseBackgroundForced(inverse == VALUE_TRUE);
        }

        setMultiChoiceItems(builder);
        setSingleChoiceItems(builder);
        setPositiveButton(builder);
        setNegativeButton(builder);
        setNeutralButton(builder);
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Forwards the cancel event to the registered cancel listener, if any.
     */
    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel(dialog);
        }
    }

    /**
     * Forwards the dismiss event to the registered dismiss listener, if any,
     * and then clears all registered listeners unless the activity is being
     * recreated for a configuration change.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dismiss listener runs before the static listeners are cleared below.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
        // On a configuration change the fragment is rebuilt and needs the same static listeners,
        // so they are kept. Otherwise they are cleared so the static fields stop holding the
        // callers' listeners after the dialog is gone.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        mNegativeListener = null;
        mNeutralListener =null;
        mPositiveListener = null;
        mCancelListener = null;
        mDismissListener = null;
        mSingleChoiceListener = null;
        mMultiChoiceListener = null;
    }

    private void setSingleChoiceItems(AlertDialog.Builder builder) {
        final Bundle args = getArguments();
        CharSequence[] items = args.getCharSequenceArray(ARG_SINGLE_CHOICE_ITEMS);
        // Builder.setSingleChoiceItems stores this together with the items. A missing value reads
        // as 0.
        final int checkedItem = args.getInt(ARG_CHECKED_ITEM);
        if (items != null) {
            builder.setSingleChoiceItems(items, checkedItem, mSingleChoiceListener);
        }
    }

    private void setPositiveButton(AlertDialog.Builder builder) {
        CharSequence positiveButton = getArguments().getCharSequence(ARG_POSITIVE_BUTTON);
        // A button appears only when a label was set. Its listener may be null, and the text-only
        // Builder overloads leave the static listener as it was.
        if (positiveButton == null){
            return;
        }
        builder.setPositiveButton(positiveButton, mPositiveListener);
    }

    private void setNeutralButton(AlertDialog.Builder builder) {
        CharSequence neutralButton = getArguments().getCharSequence(ARG_NEUTRAL_BUTTON);
        if (neutralButton == null){
            return;
        }
        builder.setNeutralButton(neutralButton, mNeutralListener);
    }

    private void setNegativeButton(AlertDialog.Builder builder) {
        CharSequence negativeButton = getArguments().getCharSequence(ARG_NEGATIVE_BUTTON);
        if (negativeButton == null){
            return;
        }
        builder.setNegativeButton(negativeButton, mNegativeListener);
    }

    private void setMultiChoiceItems(AlertDialog.Builder builder) {
        final Bundle args = getArguments();
        final CharSequence[] items = args.getCharSequenceArray(ARG_MULTI_CHOICE_ITEMS);
        final boolean[] checkedItems = args.getBooleanArray(ARG_CHECKED_ITEMS);
        // The list is shown only when both arrays exist and have the same length. Otherwise it is
        // silently left out, for example when checkedItems is null.
        if (items != null && checkedItems != null &&
                items.length == checkedItems.length) {
            builder.setMultiChoiceItems(items, checkedItems, mMultiChoiceListener);
        }
    }

    /**
     * Builder class for conveniently constructing a DialogFragment.
     */
    public static class Builder {

        private final Context mContext;
        private final Bundle mArguments;

        /**
         * Tri-state with the VALUE_* constants. 0 (VALUE_NULL) leaves the fragment's own
         * cancelable default alone.
         */
        private int mCancelable;

        /**
         * Constructor using a context and a base Theme. Creates a Builder of
         * an AlertDialogFragment with the specified theme.
         *
         * @param context the parent context.
         * @param theme the resource ID of the theme.
         */
        public Builder(Context context, int theme) {
            mArguments = new Bundle();
            // Only the application context is kept, for resource lookups, so the Builder does not
            // hold the activity.
            mContext = context.getApplicationContext();
            mArguments.putInt(ARG_THEME, theme);
        }

        /**
         * Constructor without a base theme ID.
         *
         * @param context the parent context.
         */
        public Builder(Context context) {
            // Theme 0 means no specific theme ID is stored.
            this(context, 0);
        }

        /**
         * Creates an AlertDialogFragment with the specified arguments.
         */
        public AlertDialogFragment create() {
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.setArguments(mArguments);
            // setCancelable is called on the fragment only if Builder.setCancelable was used.
            if (mCancelable != VALUE_NULL) {
                fragment.setCancelable(mCancelable == VALUE_TRUE);
            }
            return fragment;
        }

        public void show(FragmentManager fragmentManager, String tag) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(create(), tag);
            // commitAllowingStateLoss avoids an IllegalStateException after onSaveInstanceState,
            // but the add can be lost if the activity state is then restored.
            ft.commitAllowingStateLoss();
        }

        /**
         * This commits the caller's transaction, so it must not have been committed already.
         */
        public void show(FragmentTransaction ft, String tag) {
            ft.add(create(), tag);
            ft.commitAllowingStateLoss();
        }

        public Builder setIcon(int iconResId) {
            mArguments.putInt(ARG_ICON, iconResId);
            return this;
        }

        public Builder setInverseBackgroundForced(boolean useInverseBackground) {
            mArguments.putInt(ARG_INVERSE_BACKGROUND,
                    useInverseBackground ? VALUE_TRUE : VALUE_FALSE);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mArguments.putCharSequence(ARG_TITLE, title);
            return this;
        }

        public Builder setTitle(int resId) {
            mArguments.putCharSequence(ARG_TITLE, mContext.getText(resId));
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mArguments.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(mContext.getText(resId));
        }

        public Builder setMultiChoiceItems(CharSequence[] items,
                boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            mArguments.putCharSequenceArray(ARG_MULTI_CHOICE_ITEMS, items);
            mArguments.putBooleanArray(ARG_CHECKED_ITEMS, checkedItems);
            // The listener is stored statically when this is called, not when create() runs. It
            // therefore applies to whichever fragment next builds its dialog.
            mMultiChoiceListener = listener;
            return this;
        }

        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                DialogInterface.OnMultiChoiceClickListener listener) {
            return setMultiChoiceItems(mContext.getResources()
                    .getTextArray(itemsId), checkedItems, listener);
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                DialogInterface.OnClickListener listener) {
            mArguments.putCharSequenceArray(ARG_SINGLE_CHOICE_ITEMS, items);
            mArguments.putInt(ARG_CHECKED_ITEM, checkedItem);
            mSingleChoiceListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(int itemsId, int checkedItem,
                DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(mContext.getResources()
                    .getTextArray(itemsId), checkedItem, listener);
        }

        public Builder setNegativeButton(CharSequence text,
                DialogInterface.OnClickListener listener) {
            mArguments.putCharSequence(ARG_NEGATIVE_BUTTON, text);
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text) {
            mArguments.putCharSequence(ARG_NEGATIVE_BUTTON, text);
            return this;
        }

        public Builder setNegativeButton(int textId) {
            return setNegativeButton(mContext.getText(textId));
        }

        public Builder setNeutralButton(CharSequence text,
                DialogInterface.OnClickListener listener) {
            mArguments.putCharSequence(ARG_NEUTRAL_BUTTON, text);
            mNeutralListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId,
                DialogInterface.OnClickListener listener) {
            return setNeutralButton(mContext.getText(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text) {
            mArguments.putCharSequence(ARG_NEUTRAL_BUTTON, text);
            return this;
        }

        public Builder setNeutralButton(int textId) {
            return setNeutralButton(mContext.getText(textId));
        }

        public Builder setPositiveButton(CharSequence text,
                DialogInterface.OnClickListener listener) {
            mArguments.putCharSequence(ARG_POSITIVE_BUTTON, text);
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text) {
            mArguments.putCharSequence(ARG_POSITIVE_BUTTON, text);
            return this;
        }

        public Builder setPositiveButton(int textId) {
            return setPositiveButton(mContext.getText(textId));
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener){
            mCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mDismissListener = listener;
            return this;
        }

        /**
         * Only stored here. It takes effect in create() through the fragment's setCancelable.
         */
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable ? VALUE_TRUE : VALUE_FALSE;
            return this;
        }
    }

}
