package com.mivira.sdk.bean.contact;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * A contact of the phone book or of the watch: name and number, the watch's file id, the name's
 * pinyin and initials for searching and grouping, and whether it is selected on a picker. Two
 * contacts are the same when name and number are.
 */
public class Contact implements Cloneable {
    private String name;
    private String number;
    private short fileId;
    private String pinyinName;
    private String letterName;
    /** A picker's choice only: not kept with the contact (pickers start with nothing chosen). */
    private transient boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public short getFileId() {
        return fileId;
    }

    public void setFileId(short fileId) {
        this.fileId = fileId;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getLetterName() {
        return letterName;
    }

    public void setLetterName(String letterName) {
        this.letterName = letterName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Contact)) return false;
        Contact other = (Contact) o;
        return Objects.equals(name, other.name) && Objects.equals(number, other.number);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, number);
    }

    @NonNull
    @Override
    public String toString() {
        return "Contact{" + name + ", " + number + "}";
    }
}
