package functions;

/** Fonction à un argument, qui rend une valeur. */
public interface UnaryFunction {
    Object apply(Object argument);
}
