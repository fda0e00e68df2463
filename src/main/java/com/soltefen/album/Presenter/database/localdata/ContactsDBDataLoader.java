/*
 * Reads phone numbers from the device address book and writes contacts back into it. A background
 * scan turns each number row into a ContactUser, saves it locally and passes it to the user store.
 * Numbers are filtered by a mainland mobile pattern only when the signed-in user's phone code is
 * 86, and a leading 86 becomes the phone code. Several methods both query and insert through the
 * application's ContentResolver, and most of the work runs on NormalEngine.
 */
package com.soltefen.album.Presenter.database.localdata;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.soltefen.album.DataFactory.ContactLocalFactory;
import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LangRegionUtil;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.bean.ContactLocal;
import com.soltefen.album.bean.ContactUser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsDBDataLoader {

    /**
     * These column indexes must follow the order of PHONES_PROJECTION: name 0, number 1, photo id
     * 2, contact id 3.
     */
    private final static int PHONES_DISPLAY_NAME_INDEX = 0;
    private final static int PHONES_NUMBER_INDEX = 1;
    private final static int PHONES_CONTACT_ID_INDEX = 3;
    private final static int PHONES_PHOTO_ID_INDEX = 2;
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};
    /**
     * Guards against starting a second scan: it is set before the task is submitted and cleared in
     * the task's finally block.
     */
    private static boolean isScaning = false;

    /**
     * Matches with LIKE '%phone%', so any stored number that contains the given digits matches;
     * for example "1234" matches "5512345". Returns the display name of the first matching row, or
     * null for empty input, a null cursor or no match.
     */
    public static String getContactNameByPhone(String phone) {
        String contactName = null;
        if (!TextUtils.isEmpty(phone)) {
            String[] phoneProject = new String[]{Phone.DISPLAY_NAME};
            ContentResolver resolver = SoltefenApplication.getInstance().getContentResolver();
            Cursor cursor = resolver.query(Phone.CONTENT_URI, phoneProject, Phone.DATA + " like ? ",
                    new String[]{"%" + phone + "%"}, null);
            LogUtils.e("nightq", "getContactNameByPhone 从本地电话本拿到 ＝ ");
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    contactName = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return contactName;
    }


    /**
     * 后台扫描本机通讯录：保存每个号码，并给还没有名字的用户填上通讯录中的名字
     */
    public static void scanLocalContactTask() {
        // A second call made while a scan is still running returns at once, and no new scan is
        // queued.
        if (isScaning) {
            return;
        }
        isScaning = true;
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception on any row ends the whole loop, so contacts after that row are
                    // not saved in this run.
                    for (ContactUser contactUser : getContactsOnDeviceFromCursor()) {
                        ContactLocal contactLocal = new ContactLocal();
                        contactLocal.setName(contactUser.getName());
                        contactLocal.setPhone(contactUser.getPhone());
                        contactLocal.setPhone_code(contactUser.getPhone_code());
                        ContactLocalFactory.getInstance().updateContactLocalToDB(contactLocal);
                        UserFactory.getInstance().updateUserWithoutName(contactUser);
                    }
                } catch (Exception e) {
                    LogUtils.e("nightq", "scanLocalContactTask = " + e.getMessage());
                } finally {
                    isScaning = false;
                }
            }
        });
    }

    /**
     * 从Uri中获取联系人信息
     */
    private static Cursor getLocalContactCursor() {
        Cursor cursor;
        ContentResolver resolver = SoltefenApplication.getInstance().getContentResolver();
        // English locales sort by the alternative key and other locales by the primary key; this
        // only changes row order.
        String sortOrder = LangRegionUtil.isEnglish() ? Phone.SORT_KEY_ALTERNATIVE : Phone.SORT_KEY_PRIMARY;
        cursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, sortOrder);
        return cursor;
    }

    /**
     * Returns false both when the query yields no cursor and when the address book has no phone
     * rows, so an empty address book reads as no permission.
     */
    public static boolean hasAddressBookPermission() {
        Cursor localContactCursor = getLocalContactCursor();
        if (localContactCursor == null) return false;
        boolean hasContacts = localContactCursor.getCount() != 0;
        localContactCursor.close();
        return hasContacts;
    }

    /**
     * Never returns null: a null cursor gives an empty list.
     */
    public static List<ContactUser> getContactsOnDeviceFromCursor() {
        Cursor cursor = getLocalContactCursor();
        List<ContactUser> contactsOnDevice;
        if (cursor != null) {
            contactsOnDevice = getContactUsersFromCursor(cursor);
        } else {
            contactsOnDevice = new ArrayList<>();
        }
        return contactsOnDevice;
    }


    /**
     * Closes the cursor it is given, so callers must not use it afterwards. The user's phone code
     * is read once and used as the default for every row.
     */
    public static ArrayList<ContactUser> getContactUsersFromCursor(Cursor cursor) {
        ArrayList<ContactUser> result = new ArrayList<>();
        String defaultPhoneCode = GlobalVariables.getUser().getPhone_code();
        // Rows whose number is empty or fails validation come back as null and are skipped.
        while (cursor.moveToNext()) {
            ContactUser contactUser = getContactUserFromCursor(cursor, defaultPhoneCode);
            if (contactUser != null) {
                result.add(contactUser);
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Returns null when the number is empty or fails isChinaPhoneValid; otherwise it returns a
     * user with the normalized phone, name and an optional picture URI.
     */
    private static ContactUser getContactUserFromCursor(Cursor cursor, String defPhoneCode) {
        ContactUser contactUser = null;
        String phoneNumber = cursor.getString(PHONES_NUMBER_INDEX);
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (isChinaPhoneValid(phoneNumber)) {
                contactUser = ContactsDBDataLoader.regPhone(phoneNumber, defPhoneCode);
                //说明手机号码合法
                String name = cursor.getString(PHONES_DISPLAY_NAME_INDEX);
                Long contactId = cursor.getLong(PHONES_CONTACT_ID_INDEX);//得到联系人ID
                Long photoId = cursor.getLong(PHONES_PHOTO_ID_INDEX);//得到联系人头像ID

                Uri photoUri = null;
                //photoid 大于0 表示联系人有头像
                if (photoId > 0) {
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    photoUri = uri;
                }
                contactUser.setName(name);
                if (photoUri != null) {
                    contactUser.setContact_pic_uri(photoUri.toString());
                }
            }
        }
        return contactUser;
    }

    /**
     * Filters only when the current user's code is "86"; otherwise every number passes. Example:
     * "+86 138-0000-1111" becomes "8613800001111", then "13800001111", which matches the mobile
     * pattern.
     */
    private static boolean isChinaPhoneValid(String phoneNumber) {
        boolean res = true;
        if (GlobalVariables.getUser() != null && GlobalVariables.getUser().getPhone_code() != null && GlobalVariables.getUser().getPhone_code().equalsIgnoreCase("86")) {
            String realNumber = phoneNumber.replaceAll("\\D", "");
            if (realNumber.startsWith("86")) {
                realNumber = realNumber.substring(2);
            }
            res = isPhoneNumberValid(realNumber);
        }
        return res;
    }

    /**
     * Requires exactly 11 digits that begin with 13, 14, 15, 17, 18 or 19. For example
     * "13800001111" passes, while "12800001111" and "1380000111" fail.
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        // The pattern is compiled again on every call.
        String expression = "(^(13|14|15|17|18|19)[0-9]{9}$)";
        CharSequence inputStr = phoneNumber;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Strips every non-digit first. A number that passes validation and starts with 86 is split
     * into code "86" and the rest; any other number keeps all its digits and takes the default
     * code. Because validation always passes for non-86 users, "8612345" from such a user still
     * becomes code 86 and phone "12345".
     */
    public static ContactUser regPhone(String number, String defPhoneCode) {
        ContactUser contactUser = new ContactUser();
        String realNumber = number.replaceAll("\\D", "");
        if (isChinaPhoneValid(realNumber) && realNumber.startsWith("86")) {
            contactUser.setPhone_code("86");
            contactUser.setPhone(realNumber.substring(2));
        } else {
            contactUser.setPhone(realNumber);
            contactUser.setPhone_code(defPhoneCode);
        }
        contactUser.getMainKey();
        return contactUser;
    }

    /**
     * Runs off the calling thread and inserts only when no existing contact name matches the
     * phone. A failed lookup leaves the name null, so the insert still happens.
     */
    public static void insertContactToPhone(final String name, final String phone) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String contactNameByPhone = null;
                try {
                    contactNameByPhone = getContactNameByPhone(phone);
                } catch (Exception e) {
                    LogUtils.e("nightq", "getContactNameByPhone = " + e.getMessage());
                }
                if (TextUtils.isEmpty(contactNameByPhone)) {
                    insertContactToPhoneOnBack(name, phone);
                }
            }
        });
    }

    /**
     * 添加联系人到手机通讯录
     */
    public static void insertContactToPhoneOnBack(String name, String phone) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            return;
        }
        Uri contact_uri = Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver resolver = SoltefenApplication.getInstance().getContentResolver();

        ContentValues values = new ContentValues();
        Uri rawContactUri = resolver.insert(contact_uri, values);
        //依据插入联系人的ID找到联系人
        long id = ContentUris.parseId(rawContactUri);

        contact_uri = Uri.parse("content://com.android.contacts/data");
        values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/name");
        // For the name mime type, data2 is the given-name column.
        values.put("data2", name);
        // 把联系人名字和联系人的id号插入到data表的一行里
        resolver.insert(contact_uri, values);
        // Clears the shared ContentValues so that no key from the name row is sent with the phone
        // row.
        values.clear();
        // 往data表入电话数据
        values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
        // For phone_v2, data2 is the number type, and 2 is the mobile type; data1 holds the number
        // itself.
        values.put("data2", "2");
        values.put("data1", phone);
        resolver.insert(contact_uri, values);
    }

    /**
     * @param name 联系人姓名 String
     * @param phone 联系人电话 String
     */
    public static void insertContactToPhones3(String name, String phone) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // 添加联系人名称
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name)
                .build());

        // 向ContactsContract.Data.CONTENT_URI表插入号码
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, phone)
                .withValue(Phone.TYPE, Phone.TYPE_HOME)
                .build());

        // Any exception from applyBatch is swallowed, so a failed insert gives no signal to the
        // caller.
        try {
            SoltefenApplication.getInstance().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception ignore) {
        }
    }
}
