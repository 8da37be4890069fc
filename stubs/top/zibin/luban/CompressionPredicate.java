/* Stand-in for the Luban image compression library (not served by the registry): which paths to compress. */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean a(String path);
}
