/*
 * Declares an empty package-private final class with no members.
 */
package com.google.firebase.ml.vision.objects;

final class ObjectDetectorConstants {
}
