package m.client.library.addon.popup;

import android.app.AlertDialog;

import java.util.ArrayList;

/**
 * The list is static, so every caller shares it. dismissDialog() never removes entries, so
 * dismissed dialogs stay listed until a caller removes them.
 */
public class AlertDialogHistoryManager {

    /**
     * 현재 열려있는 Dialog 객체들을 가진 리스트
     *
     * @see AlertDialogHistoryManager#getListDialog()
     * @see AlertDialogHistoryManager#dismissDialog()
     */
    private static ArrayList<AlertDialog> m_arrayDialogs = new ArrayList<>();

    /**
     * 현재 열려있는 Dialog 객체들을 가진 리스트를 받아온다.
     *
     * @see #m_arrayDialogs
     * @see AlertDialogHistoryManager#dismissDialog()
     */
    public static ArrayList<AlertDialog> getListDialog() {
        // Lazily recreates the list so this getter never returns null.
        if (m_arrayDialogs == null) {
            m_arrayDialogs = new ArrayList<AlertDialog>();
        }
        return m_arrayDialogs;
    }

    /**
     * 현재 열려있는 Dialog 객체들 사라지게 한다.
     *
     * <p> ArrayList 에 담겨져 있는 AlertDialog 가 사라지게 된다.</p>
     *
     * @see #m_arrayDialogs
     * @see AlertDialogHistoryManager#getListDialog()
     */
    public static void dismissDialog() {
        // Iterate over a copy, from the last dialog to the first.
        ArrayList<AlertDialog> clone = (ArrayList<AlertDialog>) m_arrayDialogs.clone();
        if (clone == null) return;
        for (int i = clone.size() - 1; i >= 0; i--) {
            AlertDialog dialog = clone.get(i);
            // Null entries are skipped. The four flags below are reset only if at least one
            // non-null dialog is dismissed.
            if ( dialog != null ) {
                dialog.dismiss();
                WNInterfacePopup.confirmPopupDuplicateEventCheck = false;
                WNInterfacePopup.multiChoiceListPopupDuplicateEventCheck = false;
                WNInterfacePopup.normalListPopupDuplicateEventCheck = false;
                WNInterfacePopup.singleChoiceListPopupDuplicateEventCheck = false;
            }
        }
    }

}
