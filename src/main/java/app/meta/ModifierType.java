package app.meta;

/**
 * The modifiers that ClassModifiers and ExcludedModifiers name, without javax.lang.model, which
 * Android lacks.
 */
public enum ModifierType {
    FINAL
}
