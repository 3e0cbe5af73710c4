/*
 * Holds four debug flags of the DSL: agent logging plus three deprecated switches for byte code
 * verification, certificate validation and failing on warnings. Each flag has a setter without a
 * prefix and an is getter. Equality, hashing and toString cover all four, so a copy equals its
 * source.
 */
package com.dynatrace.tools.android.dsl;

import java.io.Serializable;
import java.util.Objects;

public class DebugOptions implements Serializable, com.dynatrace.tools.android.api.DebugOptions {

  private boolean agentLogging;

  private boolean byteCodeVerification;
  private boolean certificateValidation;
  private boolean failOnWarnings;

  /**
   * Positional defaults, traced through the four-argument constructor: certificateValidation true,
   * agentLogging false, byteCodeVerification false, failOnWarnings false.
   */
  public DebugOptions() {
    this(true, false, false, false);
  }

  DebugOptions(DebugOptions options) {
    // Arguments follow the constructor's parameter order, not the field declaration order; since
    // all four are boolean, swapping two here would silently exchange flags.
    this(
        options.certificateValidation,
        options.agentLogging,
        options.byteCodeVerification,
        options.failOnWarnings
    );
  }

  /**
   * Parameter names differ from field names: logAgentCalls sets agentLogging and checkByteCode
   * sets byteCodeVerification.
   */
  DebugOptions(
      boolean certificateValidation,
      boolean logAgentCalls,
      boolean checkByteCode,
      boolean failOnWarnings) {
    this.certificateValidation = certificateValidation;
    this.agentLogging = logAgentCalls;
    this.byteCodeVerification = checkByteCode;
    this.failOnWarnings = failOnWarnings;
  }

  @Override
  public int hashCode() {
    return Objects.hash(certificateValidation, agentLogging, byteCodeVerification, failOnWarnings);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof DebugOptions)) {
      return false;
    }

    DebugOptions options = (DebugOptions) obj;
    return certificateValidation == options.certificateValidation
        && agentLogging == options.agentLogging
        && byteCodeVerification == options.byteCodeVerification
        && failOnWarnings == options.failOnWarnings;
  }

  @Override
  public String toString() {
    return "DebugOptions{" +
        "certificateValidation=" + certificateValidation +
        ", agentLogging=" + agentLogging +
        ", byteCodeVerification=" + byteCodeVerification +
        ", failOnWarnings=" + failOnWarnings + "}";
  }

  public void agentLogging(boolean logAgentCalls) {
    this.agentLogging = logAgentCalls;
  }

  /**
   * The deprecated setters still store their value, so the matching getters keep reporting it.
   */
  @Deprecated
  public void byteCodeVerification(boolean checkByteCode) {
    this.byteCodeVerification = checkByteCode;
  }

  @Deprecated
  public void certificateValidation(boolean certificateValidation) {
    this.certificateValidation = certificateValidation;
  }

  @Deprecated
  public void failOnWarnings(boolean failOnWarnings) {
    this.failOnWarnings = failOnWarnings;
  }

  @Override
  public boolean isAgentLogging() {
    return agentLogging;
  }

  @Deprecated
  @Override
  public boolean isByteCodeVerification() {
    return byteCodeVerification;
  }

  @Deprecated
  @Override
  public boolean isCertificateValidation() {
    return certificateValidation;
  }

  @Deprecated
  @Override
  public boolean isFailOnWarnings() {
    return failOnWarnings;
  }
}
