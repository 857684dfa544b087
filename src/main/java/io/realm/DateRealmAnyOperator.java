/*
 * Wraps one primitive-like realm value together with an integer type code that picks how the value
 * is read, written and compared. The value comes either from a NativeRealmAny, where asValue uses
 * the code to choose the matching accessor, or from a Boolean, String or Integer passed in
 * directly with a fixed code. createNativeRealmAny reverses the mapping and turns the held value
 * back into a NativeRealmAny. equals gives the binary and integer codes their own comparison.
 */
package io.realm;

import io.realm.internal.core.NativeRealmAny;

import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import org.bson.types.Decimal128;
import org.bson.types.ObjectId;

public final class DateRealmAnyOperator extends PrimitiveRealmAnyOperator {
    // Selects which value type this operator wraps
    public final int classType;

    /**
     * The value must be decoded before super runs, so the static asValue reads it from the native
     * object using the same code that is stored afterwards; code 6, for example, stores the result
     * of asLong.
     */
    public DateRealmAnyOperator(NativeRealmAny nativeObject, int classType) {
        super(asValue(nativeObject, classType), nativeObject);
        this.classType = classType;
    }

    /**
     * Code 2 is the Boolean code, which is the case that both asValue and createNativeRealmAny use
     * for booleans.
     */
    public DateRealmAnyOperator(Boolean value) {
        super(value);
        classType = 2;
    }

    public DateRealmAnyOperator(String value) {
        super(value);
        classType = 8;
    }

    /**
     * Code 6 is the integer code, so createNativeRealmAny reads this Integer back as a Number and
     * equals compares it through longValue.
     */
    public DateRealmAnyOperator(Integer value) {
        super(value);
        classType = 6;
    }

    /**
     * Binary values compare by content and integer values by their long value, so a boxed Integer
     * and a Long holding the same number are equal; an operator of another code is not equal.
     * Other codes defer to the superclass.
     */
    @Override
    public final boolean equals(Object obj) {
        switch (classType) {
            case 1:
                return obj != null &&
                        DateRealmAnyOperator.class.equals(obj.getClass()) &&
                        classType == ((DateRealmAnyOperator) obj).classType &&
                        Arrays.equals(getValue(byte[].class), ((RealmAnyOperator) obj).getValue(byte[].class));
            case 6:
                return obj != null &&
                        DateRealmAnyOperator.class.equals(obj.getClass()) &&
                        classType == ((DateRealmAnyOperator) obj).classType &&
                        (getValue(Number.class).longValue() ==
                                ((RealmAnyOperator) obj).getValue(Number.class).longValue());
            default:
                return super.equals(obj);
        }
    }

    @Override
    public final NativeRealmAny createNativeRealmAny() {
        // Codes 0 to 8 each read the value through a getter of the matching type, and every other
        // code, including 9, reads a UUID.
        switch (classType) {
            case 0: return new NativeRealmAny(getValue(Date.class));
            case 1: return new NativeRealmAny(getValue(byte[].class));
            case 2: return new NativeRealmAny(getValue(Boolean.class));
            case 3: return new NativeRealmAny(getValue(Decimal128.class));
            case 4: return new NativeRealmAny(getValue(Double.class));
            case 5: return new NativeRealmAny(getValue(Float.class));
            case 6: return new NativeRealmAny(getValue(Number.class));
            case 7: return new NativeRealmAny(getValue(ObjectId.class));
            case 8: return new NativeRealmAny(getValue(String.class));
            default: return new NativeRealmAny(getValue(UUID.class));
        }
    }

    /**
     * Codes 1 to 9 each select the accessor of their type, and 0 or any other code reads a Date.
     */
    private static Object asValue(NativeRealmAny nativeObject, int classType) {
        switch (classType) {
            case 1: return nativeObject.asBinary();
            case 2: return nativeObject.asBoolean();
            case 3: return nativeObject.asDecimal128();
            case 4: return nativeObject.asDouble();
            case 5: return nativeObject.asFloat();
            case 6: return nativeObject.asLong();
            case 7: return nativeObject.asObjectId();
            case 8: return nativeObject.asString();
            case 9: return nativeObject.asUUID();
            default: return nativeObject.asDate();
        }
    }
}
