/*
 * Service invoker that builds a Call2 from a method, options and header metadata.
 */
package bili;

public interface RequestFactory extends ServiceInvoker {

    Call2 create(qb<?, ?> method, ow4 options, Metadata2 headers);
}
