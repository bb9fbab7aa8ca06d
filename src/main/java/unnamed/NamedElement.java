/*
 * Abstract base holding a public text label that is set at construction and can be reassigned
 * freely.
 */
package unnamed;

public abstract class NamedElement 
{
    public String label;

    public NamedElement(String label) 
    {
        this.label = label;
    }
}
