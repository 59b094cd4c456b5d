/*
 * Contact card editor that adds one row with two buttons to the shared edit-text group: import
 * from the phone's contacts, and export the current card to them. Import reads every contact
 * through the ContentResolver, keeping the name and the first phone, email and postal address of
 * each. It then lets the user pick contacts in a checkable dialog, saves the picked cards and
 * posts them as a List on the event bus, where CardListFragment's list subscriber adds them.
 * Export needs a name plus at least one of phone, email or address. It inserts a raw contact and
 * then one data row per non-empty field. Each action runs only through PermissionUtil with the
 * matching read or write contacts permission.
 */
package wedo.widemouth.note.fragment.card;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;

import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.card.ContactCard;
import wedo.widemouth.note.ui.MassCheckableDialogBuilder;
import wedo.widemouth.note.util.PermissionUtil;
import wedo.widemouth.note.util.ViewUtil;

public class ContactFragment extends CardFragment<ContactCard, CardAdapter.ContactViewHolder> {
  @Override
  protected int layoutResId() {
    return R.layout.fragment_contact;
  }

  @Override
  protected void initView(View view) {
    super.initView(view);

    editTextGroup.addRowTextView(
        editTextGroup.createTextView(
            1,
            Gravity.CENTER,
            0,
            "从通讯录导入",
            null,
            v -> PermissionUtil.doPermissionAction(getActivity(), Manifest.permission.READ_CONTACTS, "读取联系人", () -> {

              // Filled inside the lambda below and read after it, which is why the list is created
              // out here.
              List<ContactCard> contactCards = new ArrayList<>();
              // Cards are only built here; persisting happens later through Card.saveAll, and only
              // for the contacts the user selects.
              Card.doActionNotAutoSave(() -> {
                String[] projection = new String[]{
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME};
                String[] phoneProjection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
                String[] emailProjection = new String[]{ContactsContract.CommonDataKinds.Email.DATA};
                String[] addressProjection = new String[]{ContactsContract.CommonDataKinds.StructuredPostal.DATA1};

                Cursor phone;
                Cursor email;
                Cursor address;
                // All contacts are queried with only their id and display name; the details come
                // from the per-contact queries below.
                Cursor cursor = getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, null, null);
                ContactCard contactCard;
                if (cursor.moveToFirst()) {
                  do {
                    contactCard = new ContactCard();
                    contactCard.setTitle(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // Each detail query is filtered by CONTACT_ID and only its first row is used.
                    // A contact with two numbers therefore yields only the first one returned.
                    phone = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                    if (phone.moveToFirst()) {
                      contactCard.setPhoneNum(phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                    }
                    phone.close();
                    email = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, emailProjection, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);
                    if (email.moveToFirst()) {
                      contactCard.setEmail(email.getString(email.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
                    }
                    email.close();
                    address = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, addressProjection,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + id, null, null);
                    if (address.moveToFirst()) {
                      contactCard.setAddress(address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA1)));
                    }
                    address.close();
                    // A contact with no phone, email or address is still listed, carrying only its
                    // title.
                    contactCards.add(contactCard);
                  } while (cursor.moveToNext());

                }
                cursor.close();
              });
              if (contactCards.isEmpty()) {
                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "通讯录为空", 1200);
              } else {
                // Names are kept in the same order as contactCards, so a checked index in the
                // dialog maps straight back to its card.
                String[] names = new String[contactCards.size()];
                int index = 0;
                for (ContactCard contactCard : contactCards) {
                  names[index] = contactCard.getTitle();
                  ++index;
                }
                // The dialog is themed from the card's day/night style.
                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), card.getStyleAdaptDayNightStyle());
                MassCheckableDialogBuilder builder = new MassCheckableDialogBuilder(contextThemeWrapper);
                builder
                    .addItems(names, (dialog, which) -> {
                    })
                    .addAction("取消", (dialog, index1) -> dialog.dismiss())
                    .addAction("量选", (dialog, index1) -> {
                      builder.multiCheck();
                    })
                    .addAction(0, "导入联系人", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index1) -> {
                      // The indexes point into contactCards. Checking the first and third names
                      // gives [0, 2], so cards 0 and 2 are imported.
                      int[] selectedItemIndexArray = builder.getCheckedItemIndexes();
                      // With nothing checked the dialog stays open and only a tip is shown.
                      if (selectedItemIndexArray.length == 0) {
                        ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "请选择联系人", 1200);
                      } else {
                        dialog.dismiss();
                        List<Card> cards = new ArrayList<>();
                        for (int i : selectedItemIndexArray) {
                          cards.add(contactCards.get(i));
                        }
                        Card.saveAll(cards, null);
                        // The posted List reaches CardListFragment.cardAction(List), which adds
                        // the now-saved cards to the list.
                        EventBus.getDefault().post(cards);
                        ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, "导入成功", 1200);
                      }
                    }).create(R.style.ThemeDialog).show();
              }
            })
        ),
        editTextGroup.createTextView(
            1,
            Gravity.CENTER,
            0,
            "导出到通讯录",
            null,
            v -> PermissionUtil.doPermissionAction(getActivity(), Manifest.permission.WRITE_CONTACTS, "读取联系人", () -> {
              // The name is checked first, so a card with no name is refused even if it has other
              // details.
              if (TextUtils.isEmpty(card.getTitle())) {
                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "称呼为空", 1200);
              } else if (TextUtils.isEmpty(card.getPhoneNum()) &&
                  TextUtils.isEmpty(card.getEmail()) &&
                  TextUtils.isEmpty(card.getAddress())
              ) {
                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "信息为空", 1200);
              } else {
                ContentValues values = new ContentValues();
                // An empty raw contact is inserted only to get its id; every data row below points
                // at it through RAW_CONTACT_ID.
                Uri rawContactUri = getActivity().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
                long rawContactId = ContentUris.parseId(rawContactUri);
                // The same ContentValues is reused, so it is cleared before each row to keep one
                // row's columns out of the next.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                // The whole title goes into the given-name column.
                values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, card.getTitle());
                getActivity().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                if (!TextUtils.isEmpty(card.getPhoneNum())) {
                  values.clear();
                  values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                  values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                  values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, card.getPhoneNum());
                  // Phone rows are typed mobile; the email and address rows below are typed home.
                  values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                  getActivity().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
                if (!TextUtils.isEmpty(card.getEmail())) {
                  values.clear();
                  values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                  values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                  values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, card.getEmail());
                  values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
                  getActivity().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
                if (!TextUtils.isEmpty(card.getAddress())) {
                  values.clear();
                  values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                  values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                  values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, card.getAddress());
                  values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
                  getActivity().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
                // Success is shown without checking the results of the inserts.
                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, "导出成功", 1200);
              }
            })
        )
    );
  }
}
