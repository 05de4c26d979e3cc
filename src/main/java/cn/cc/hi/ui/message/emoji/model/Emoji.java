/*
 * Wraps one emoji as its text string and is Parcelable so it can travel in a Bundle or Intent.
 * Both factories fill only text, and a code point becomes one or two UTF-16 chars. Equality and
 * hashing use that text alone, so two instances holding the same characters match as map keys.
 */
package cn.cc.hi.ui.message.emoji.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Emoji implements Parcelable {
    private int codePoint;
    private char symbol;
    private String text;

    public static Emoji fromCodePoint(int unicode) {
        Emoji emoji = new Emoji();
        emoji.text = codePointToString(unicode);
        return emoji;
    }

    public static Emoji fromChar(char symbol) {
        Emoji emoji = new Emoji();
        emoji.text = Character.toString(symbol);
        return emoji;
    }

    public Emoji() {
    }

    public static final String codePointToString(int codePoint) {
        // Basic Multilingual Plane code points fit in one char, while supplementary ones such as
        // 0x1F600 become a two-char surrogate pair from Character.toChars.
        if(Character.charCount(codePoint) == 1) {
            return String.valueOf((char) codePoint);
        } else {
            return new String(Character.toChars(codePoint));
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Emoji && this.text.equals(((Emoji) obj).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    public static final Parcelable.Creator<Emoji> CREATOR = new Parcelable.Creator<Emoji>(){

        @Override
        public Emoji createFromParcel(Parcel parcel) {
            return new Emoji(parcel);
        }

        @Override
        public Emoji[] newArray(int i) {
            return new Emoji[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The Parcel constructor must read codePoint, symbol and text back in exactly this order,
        // and symbol is written as an int.
        parcel.writeInt(this.codePoint);
        parcel.writeInt(this.symbol);
        parcel.writeString(this.text);
    }

    public Emoji(Parcel parcel) {
        this.codePoint = parcel.readInt();
        this.symbol = (char) parcel.readInt();
        this.text = parcel.readString();
    }

    public String getText() {
        return text;
    }
}
