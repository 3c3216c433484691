package app.views;

import java.util.WeakHashMap;

public class ViewTags {
    public static final WeakHashMap<Object, Object> entries = new WeakHashMap<>();
}
