/*
 * Keys feed themselves into a MessageDigest and must define equals and hashCode; CHARSET is UTF-8.
 */
package bili;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Key
{
	Charset CHARSET = Charset.forName("UTF-8");

	void updateDigest(@NonNull MessageDigest digest);

	@Override
	boolean equals(Object obj);

	@Override
	int hashCode();
}
