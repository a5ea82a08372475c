package br.com.velvilor.app.ui.main;

import java.lang.reflect.Field;

import br.com.velvilor.app.AppTestRunner;

/** Reads a field of the backend stand-in's state (its Store), to see what the app sent it. */
public final class ServerState {

    private ServerState() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String storeField) {
        Object store = store();
        try {
            synchronized (store) {
                return (T) field(store.getClass(), storeField).get(store);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The Store itself, whose lock guards every change of its state. */
    public static Object store() {
        try {
            Object server = field(AppTestRunner.class, "sServer").get(null);
            return field(server.getClass(), "mStore").get(server);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
