package com.fenrelia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrelia.handlers.H0000;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: plays the game engine. Starts the ad server stand-in and the launcher, then
 * runs the calls of the file named by -Dcalls, one a line, on the main thread: a FenreliaSDK
 * method with its arguments ({@code customMethod 2200 {"adName":"banner1"}}), a handler by its
 * class name with its parameter ({@code StopXunFeiRecord_0405 0}), or {@code startXFVoice 0}.
 * Prints every callback as "code data" and every non-empty return value, each on its own line.
 * Run: mvn -B -q test -Dtest=EngineHost -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class EngineHost {

    private GameHarness h;
    private int printed;

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        assertNotNull("name the call file with -Dcalls=FILE", calls);
        h = new GameHarness();
        try {
            h.launch();
            flush();
            for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
                if (line.trim().length() > 0) {
                    call(line.trim());
                }
            }
        } finally {
            h.close();
        }
    }

    private void call(String line) throws Exception {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String arg = space < 0 ? "" : line.substring(space + 1).trim();
        String answer = null;
        if (name.equals("startXFVoice")) {
            KYPlatform.xfVoice().startXFVoice(arg);
        } else if (sdkMethod(name) != null) {
            answer = invoke(sdkMethod(name), arg);
        } else {
            Class<?> handler = handlerClass(name);
            if (handler == null) {
                fail("unknown call: " + line);
            }
            answer = ((H0000) handler.getConstructor().newInstance()).run(arg);
        }
        flush();
        if (answer != null && answer.length() > 0) {
            System.out.println(answer);
        }
        waitQuiet();
    }

    private Method sdkMethod(String name) {
        for (Method m : h.sdk.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getDeclaringClass() != Object.class) {
                return m;
            }
        }
        return null;
    }

    /** Arguments: an int first where the method takes one, then the rest of the line as text. */
    private String invoke(Method m, String arg) throws Exception {
        Class<?>[] types = m.getParameterTypes();
        Object[] args = new Object[types.length];
        String rest = arg;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                String[] parts = rest.split(" ", 2);
                args[i] = Integer.parseInt(parts[0]);
                rest = parts.length > 1 ? parts[1].trim() : "";
            } else if (types[i] == String.class) {
                args[i] = rest;
            } else {
                fail(m.getName() + " takes a " + types[i].getSimpleName() + ", which a call file can't give");
            }
        }
        Object answer = m.invoke(h.sdk, args);
        return answer == null ? null : answer.toString();
    }

    /** The handler class of that name under com.fenrelia.handlers, found in the class output. */
    private Class<?> handlerClass(String name) throws Exception {
        URL dir = H0000.class.getClassLoader().getResource("com/fenrelia/handlers");
        Path root = Paths.get(dir.toURI()).getParent().getParent().getParent();
        try (Stream<Path> paths = Files.walk(Paths.get(dir.toURI()))) {
            Path found = paths.filter(p -> p.getFileName().toString().equals(name + ".class"))
                    .findFirst().orElse(null);
            if (found == null) {
                return null;
            }
            String className = root.relativize(found).toString().replace(File.separatorChar, '.');
            return Class.forName(className.substring(0, className.length() - ".class".length()),
                    true, H0000.class.getClassLoader());
        }
    }

    /** Runs queued work and lets network replies arrive until nothing happens for 1.5 s. */
    private void waitQuiet() {
        final long[] quietSince = {System.currentTimeMillis()};
        h.idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                if (printed < h.callbacks.size() || !shadowOf(Looper.getMainLooper()).isIdle()) {
                    flush();
                    quietSince[0] = System.currentTimeMillis();
                }
                return System.currentTimeMillis() - quietSince[0] > 1500;
            }
        });
    }

    private void flush() {
        while (printed < h.callbacks.size()) {
            System.out.println(h.callbacks.get(printed++));
        }
    }
}
