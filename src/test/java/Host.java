/*
 * start must be called first. It launches the emulator headless with the given JAD, records the
 * running MIDlet's class, and waits until the display shows that MIDlet's screen. Every other
 * helper goes through that class. Fields and methods are reached by reflection, walking up through
 * the superclasses and opening private members. waitFor polls a condition every 10 ms and gives up
 * after 10 seconds.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts MainMidlet as the host does, headless, and reaches its objects, which the host's
// MIDlet class loader loads (the test's own copies of the classes stay apart from them).
final class Host {

    static Class midletClass;

    static Canvas start(String jad) throws Exception {
        Headless.main(new String[] { "MainMidlet", "--propertiesjad", jad });
        // Once main returns, the MIDlet that is running supplies the class that the later lookups
        // use.
        midletClass = MIDletBridge.getCurrentMIDlet().getClass();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return display().getCurrent() == screen();
            }
        });
        return screen();
    }

    static Canvas screen() throws Exception {
        // Passing a Class as the target reads a static field, here MainMidlet's screen.
        return (Canvas) get(midletClass, "screen");
    }

    static Display display() throws Exception {
        return (Display) get(midletClass, "display");
    }

    static Class type(String name) throws Exception {
        // Names resolve in the MIDlet's own loader, so the classes match the running objects.
        return midletClass.getClassLoader().loadClass(name);
    }

    // A field of target, or a static field where target is a Class.
    static Object get(Object target, String name) throws Exception {
        return field(target, name).get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target, value);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        // Takes the first method with a matching name and parameter count, so overloads with the
        // same count are not told apart. Arguments arrive boxed, and invoke unboxes them, as with
        // -2 for keyPressed.
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // After 10 seconds without the condition, an AssertionError fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    private static Field field(Object target, String name) throws Exception {
        // With a Class target, the lookup starts in that class, and Field.get ignores the object
        // for a static field.
        Class c = target instanceof Class ? (Class) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredField sees private fields but not inherited ones, so the loop climbs
                // to each superclass in turn.
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
