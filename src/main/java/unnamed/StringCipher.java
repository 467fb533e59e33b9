/*
 * decrypt uses no key and ignores its input: it throws on every call, so every caller ends up in
 * its failure path.
 */
package unnamed;

import java.security.GeneralSecurityException;

/**
 * Would decode the package name hidden in AdManager.secretKey. The key for it is not part of this
 * source, so decrypt always fails: AdManager's constructor absorbs the failure and its licence check
 * stays in force.
 */
public class StringCipher {

    public byte[] decrypt(String encrypted) throws GeneralSecurityException {
        throw new GeneralSecurityException("The key to decrypt this value is not included");
    }
}
