// Stand-in for the Android support library's ArraySet (android.util.ArraySet is final): a plain Set.
package android.support.v4.util;

import java.util.HashSet;

public class ArraySet<E> extends HashSet<E>
{
}
