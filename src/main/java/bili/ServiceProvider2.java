/*
 * Abstract supplier of a primary component and a secondary key converter.
 */
package bili;

public abstract class ServiceProvider2 {
    
    
    public abstract KeyConverter getSecondary();
    
    
    
    public abstract PrimaryComponent getPrimary();
}
