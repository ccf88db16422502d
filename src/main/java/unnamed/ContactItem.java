/*
 * One contact list row, made only through heading or of, so a heading row has no contact and a
 * contact row has no title.
 */
package unnamed;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mivira.sdk.bean.contact.Contact;

/** A row of a contact list: a letter heading (type 0, its title) or a contact (type 1). */
public class ContactItem implements MultiItemEntity {
    private final int itemType;
    private final String title;
    private final Contact contact;

    private ContactItem(int itemType, String title, Contact contact) {
        this.itemType = itemType;
        this.title = title;
        this.contact = contact;
    }

    public static ContactItem heading(String letter) {
        return new ContactItem(0, letter, null);
    }

    public static ContactItem of(Contact contact) {
        return new ContactItem(1, null, contact);
    }

    /**
     * The adapter picks the row layout by this value, so 0 and 1 must match the types that
     * ContactAdapter registers.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public Contact getContact() {
        return contact;
    }
}
