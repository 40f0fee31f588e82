package app.function

/**
 * This interface represents a function that takes three parameters and returns a result.
 *
 * @param P1 The type of the first parameter.
 * @param P2 The type of the second parameter.
 * @param P3 The type of the third parameter.
 * @param R The type of the result.
 */
interface TriFunction<P1, P2, P3, R>
