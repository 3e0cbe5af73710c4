/*
 * Buffers a whole class as an ASM tree. Once the class has been fully visited, the instrumentor
 * rewrites that tree, and the changed tree is then replayed into the next visitor in the chain.
 */
package com.dynatrace.tools.android.transformation;

import com.dynatrace.android.instrumentation.Instrumentor;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.tree.ClassNode;

public class ClassVisitorWrapper extends ClassNode {
  private final ClassVisitor nextClassVisitor;
  private final Instrumentor instrumentor;

  public ClassVisitorWrapper(int api, ClassVisitor classVisitor, Instrumentor instrumentor) {
    super(api);
    this.nextClassVisitor = classVisitor;
    this.instrumentor = instrumentor;
  }

  @Override
  public void visitEnd() {
    super.visitEnd();
    instrumentor.instrument(this);
    accept(nextClassVisitor);
  }
}
