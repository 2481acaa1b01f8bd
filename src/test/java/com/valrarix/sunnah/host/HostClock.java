package com.valrarix.sunnah.host;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.joda.time.DateTimeZone;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The device's wall clock, as the host sets it. The JVM's clock cannot be set, and the app takes
 * "now" from System.currentTimeMillis(), new Date(), new GregorianCalendar(), Calendar.getInstance()
 * and Joda-Time, which Robolectric's clock does not reach (it only shadows the call in Android's
 * own classes). So, once, an agent rewrites that call in the app's classes (those in
 * target/classes) and in the JDK and Joda-Time classes that take "now" to read the system property
 * host.clock first; while it is unset, the real clock is read. Test classes are left alone: a
 * class rewritten after it was loaded loses its line numbers.
 */
public final class HostClock {
    private static final String PROPERTY = "host.clock";
    private static final String APP = "com/valrarix/sunnah/";
    private static final String[] READERS = {"java/util/Date", "java/util/GregorianCalendar",
            "sun/util/locale/provider/CalendarProviderImpl", "org/joda/time/DateTimeUtils"};

    private HostClock() {
    }

    /** Stops the clock at the given time. */
    public static void set(long millis) {
        install();
        System.setProperty(PROPERTY, Long.toString(millis));
    }

    /** Gives the device the real clock and the JVM's time zone again. */
    public static void reset() {
        System.clearProperty(PROPERTY);
        TimeZone.setDefault(null);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
    }

    private static synchronized void install() {
        if (System.getProperty(PROPERTY + ".installed") != null)
            return;
        Instrumentation instrumentation = ByteBuddyAgent.install();
        instrumentation.addTransformer(new Rewriter(), true);
        List<Class<?>> loaded = new ArrayList<>();
        for (Class<?> type : instrumentation.getAllLoadedClasses())
            if (instrumentation.isModifiableClass(type) && reads(type.getClassLoader(), type.getName().replace('.', '/')))
                loaded.add(type);
        try {
            instrumentation.retransformClasses(loaded.toArray(new Class<?>[0]));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(PROPERTY + ".installed", "true");
    }

    private static boolean reads(ClassLoader loader, String name) {
        if (name.startsWith(APP)) {
            URL file = loader == null ? null : loader.getResource(name + ".class");
            return file != null && !file.getPath().contains("/test-classes/");
        }
        for (String reader : READERS)
            if (name.startsWith(reader))
                return true;
        return false;
    }

    /** System.currentTimeMillis() becomes Long.getLong("host.clock", System.currentTimeMillis()). */
    private static class Rewriter implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String name, Class<?> type, ProtectionDomain domain, byte[] bytes) {
            if (name == null || !reads(loader, name))
                return null;
            ClassReader reader = new ClassReader(bytes);
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                @Override
                public MethodVisitor visitMethod(int access, String method, String descriptor, String signature, String[] exceptions) {
                    return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, method, descriptor, signature, exceptions)) {
                        @Override
                        public void visitMethodInsn(int opcode, String owner, String called, String calledDescriptor, boolean isInterface) {
                            boolean now = opcode == Opcodes.INVOKESTATIC && owner.equals("java/lang/System")
                                    && called.equals("currentTimeMillis");
                            if (now)
                                super.visitLdcInsn(PROPERTY);
                            super.visitMethodInsn(opcode, owner, called, calledDescriptor, isInterface);
                            if (now) {
                                super.visitMethodInsn(Opcodes.INVOKESTATIC, "java/lang/Long", "getLong",
                                        "(Ljava/lang/String;J)Ljava/lang/Long;", false);
                                super.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/lang/Long", "longValue", "()J", false);
                            }
                        }
                    };
                }
            }, 0);
            return writer.toByteArray();
        }
    }
}
