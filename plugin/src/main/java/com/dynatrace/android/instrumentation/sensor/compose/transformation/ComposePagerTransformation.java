/*
 * Rewrites the internal pager composable in PagerKt. At its start, it creates a
 * PageChangedCallback from the composable's Modifier and a semantics flag, then installs the
 * callback on the PagerState argument through dyn$setPageChangedCallback.
 * exactClassForInstrumentation restricts the work to PagerKt, transformClass leaves the class
 * structure unchanged, and transformMethod picks the target by name prefix and descriptor prefix.
 * The flag is fixed when the transformation is constructed and is written into the bytecode as a
 * constant.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.shared.TransformerUtils;
import com.dynatrace.android.instrumentation.transform.compose.ComposeTransformation;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

import static org.objectweb.asm.Opcodes.*;

/**
 * Registers a page changed callback at the {@code PagerState} of each pager (see {@link ComposePagerStateTransformation}).
 * HorizontalPager and VerticalPager delegate to the internal composable {@code Pager(modifier, state, ...)}, which is
 * located in {@code PagerKt} for Compose 1.4.
 */
public class ComposePagerTransformation implements ComposeTransformation {

    private static final String CLASS_NAME = "androidx.compose.foundation.pager.PagerKt";

    // the name of the internal composable is mangled with a hash, because it has value class parameters
    private static final String PAGER_METHOD_NAME_PREFIX = "Pager-";
    /**
     * Requiring Modifier in slot 0 and PagerState in slot 1 is what allows the injected code to
     * load those two slots directly.
     */
    private static final String PAGER_METHOD_DESCRIPTION_PREFIX = "(Landroidx/compose/ui/Modifier;Landroidx/compose/foundation/pager/PagerState;";

    /**
     * Baked into each rewritten method as ICONST_1 or ICONST_0. Changing it affects only methods
     * transformed afterwards.
     */
    private final boolean useSemantics;

    public ComposePagerTransformation(boolean useSemantics) {
        this.useSemantics = useSemantics;
    }

    @Override
    public boolean transformClass(ClassNode classNode) {
        // No class-level change is needed because all the work happens inside the matched method.
        return false;
    }

    @Override
    public boolean transformMethod(MethodNode method) {
        // Both checks must pass. For example, a method named Pager-abc123 whose descriptor starts
        // with Modifier and then PagerState is rewritten, while a method with the same name prefix
        // but a different first parameter is skipped.
        if (!method.name.startsWith(PAGER_METHOD_NAME_PREFIX) || !method.desc.startsWith(PAGER_METHOD_DESCRIPTION_PREFIX)) {
            return false;
        }
        // The stack runs as follows: [state], then [state, cb], then [state, cb, cb], then [state,
        // cb, cb, modifier, flag]. INVOKESPECIAL consumes the duplicate and both arguments, which
        // leaves [state, cb]. The final virtual call consumes both, so the stack is empty again
        // before the original body runs.
        TransformerUtils.insertAtMethodStart(method, instructions -> {
            instructions.add(new VarInsnNode(ALOAD, 1)); // state
            instructions.add(new TypeInsnNode(NEW, "com/dynatrace/android/compose/pager/PageChangedCallback"));
            instructions.add(new InsnNode(DUP));
            instructions.add(new VarInsnNode(ALOAD, 0)); // modifier
            // The boolean constructor argument is pushed as an int constant, the JVM form of Z.
            instructions.add(new InsnNode(useSemantics ? ICONST_1 : ICONST_0));
            instructions.add(
                    new MethodInsnNode(
                            INVOKESPECIAL,
                            "com/dynatrace/android/compose/pager/PageChangedCallback",
                            "<init>",
                            "(Landroidx/compose/ui/Modifier;Z)V",
                            false
                    )
            );
            // This call resolves only if PagerState has a dyn$setPageChangedCallback method at
            // runtime. Otherwise the JVM raises NoSuchMethodError when the pager runs.
            instructions.add(
                    new MethodInsnNode(
                            INVOKEVIRTUAL,
                            "androidx/compose/foundation/pager/PagerState",
                            "dyn$setPageChangedCallback",
                            "(Lcom/dynatrace/android/compose/pager/PageChangedCallback;)V",
                            false
                    )
            );
        });
        // true reports that the method body was modified.
        return true;
    }

    @Override
    public boolean exactClassForInstrumentation(String instrumentedClass) {
        // The match is by exact dotted class name, so other classes in the pager package are not
        // passed to this transformation.
        return CLASS_NAME.equals(instrumentedClass);
    }
}
