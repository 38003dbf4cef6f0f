/*
 * Reads every phone entry from the device contacts provider, sorted by sort_key, into ContactInfo
 * objects. A contact with several numbers yields one entry per number, since Phone.CONTENT_URI
 * returns one row per phone data row.
 */
package io.dcloud.H594625D9.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import io.dcloud.H594625D9.presenter.data.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录处理工具
 */
public class ContactUtils {

    public static List<ContactInfo> getAllContacts(Context context) {
        List<ContactInfo> list = new ArrayList<>();
        Cursor phone = null;
        try {
            // Needs READ_CONTACTS permission. On any exception the stack trace is printed and the
            // rows read so far are returned, possibly an empty list.
            phone = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "sort_key");

            while (phone.moveToNext()) {
                //取出联系人名字
                String name = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                //取出联系人号码
                String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                //取出头像id
                String contactId = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                // ContactInfo takes the contact id first, then the name, then the number.
                list.add(new ContactInfo(contactId, name, phoneNumber));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phone != null)
                phone.close();
        }
        return list;
    }
}
