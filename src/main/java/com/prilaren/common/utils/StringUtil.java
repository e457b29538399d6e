package com.prilaren.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class StringUtil {

    public static String join(Collection<?> collection, String glue) {
        if (collection == null || collection.size() == 0) {
            return EMPTY;
        }

        StringBuilder buffer = new StringBuilder();
        Iterator<?> it = collection.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            if (it.hasNext()) {
                buffer.append(element.toString()).append(glue);
            } else {
                buffer.append(element.toString());
            }
        }

        return buffer.toString();
    }

    public static String join(Object[] array) {
        return join(array, null);
    }

    public static String join(Object[] array, char separator) {
        if (array == null) {
            return null;
        } else {
            return join(array, separator, 0, array.length);
        }
    }

    public static String join(Object[] array, char separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        } else {
            int noOfItems = endIndex - startIndex;
            if (noOfItems <= 0) {
                return EMPTY;
            } else {
                int approxFirstStrLen = array[startIndex] == null ? 16 : array[startIndex].toString().length();
                StringBuilder buf = new StringBuilder(noOfItems * (approxFirstStrLen + 1));

                for (int i = startIndex; i < endIndex; ++i) {
                    if (i > startIndex) {
                        buf.append(separator);
                    }

                    if (array[i] != null) {
                        buf.append(array[i]);
                    }
                }

                return buf.toString();
            }
        }
    }

    public static String join(Object[] array, String separator) {
        if (array == null) {
            return null;
        } else {
            return join(array, separator, 0, array.length);
        }
    }

    public static String join(Object[] array, String separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        } else {
            if (separator == null) {
                separator = EMPTY;
            }

            int noOfItems = endIndex - startIndex;
            if (noOfItems <= 0) {
                return EMPTY;
            } else {
                int approxFirstStrLen = array[startIndex] == null ? 16 : array[startIndex].toString().length();
                int approxStrLen = (approxFirstStrLen + separator.length()) * noOfItems;
                StringBuilder buf = new StringBuilder(approxStrLen);

                for (int i = startIndex; i < endIndex; ++i) {
                    if (i > startIndex) {
                        buf.append(separator);
                    }

                    if (array[i] != null) {
                        buf.append(array[i]);
                    }
                }

                return buf.toString();
            }
        }
    }

    public static List<String> splitToList(String originString, String reg) {

        List<String> endLists = new ArrayList<>();
        if (!StringUtil.isEmpty(originString)) {

            String[] strs = originString.split(reg);
            for (String str : strs) {
                endLists.add(str);
            }
        }
        return endLists;
    }

    public static final String EMPTY = "";

    public static boolean isEmpty(String aSearchString) {
        return ((aSearchString == null) || (aSearchString.equals("")));
    }

    public static List<Integer> splitToIntList(String originString, String reg) {
        List<Integer> endLists = new ArrayList<Integer>();
        if (!StringUtil.isEmpty(originString)) {
            String[] strs = originString.split(reg);
            for (String id : strs) {
                endLists.add(Integer.parseInt(id));
            }
        }
        return endLists;
    }

    public static boolean isNumeric(String str) {
        return str.matches("[0-9]*");
    }

    public static List<Long> splitToLongList(String originString, String reg) {
        List<Long> endLists = new ArrayList<>();
        if (!StringUtil.isEmpty(originString)) {
            String[] strs = originString.split(reg);
            for (String id : strs) {
                endLists.add(Long.parseLong(id));
            }
        }
        return endLists;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
