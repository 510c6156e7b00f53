/*
 * Broad phases of the Tomcat, which TomcatState uses to group its step-by-step states; for
 * example, every jump frame belongs to JUMPING.
 */
package de.selvodor.kitten.logic;

public enum TomcatOverallState {
  FINISHED,
  DYING,
  SUCCEEDED,
  IDLE,
  FALLING,
  JUMPING,
  SPRING
}
