/*
 * Names for the LDAP repositories annotation, the LdapTemplate type, a namespace key string, and
 * two schema namespace URIs, the second under the data path.
 */
package com.intellij.spring.data.analysis.ldap;

import org.jetbrains.annotations.NonNls;

public interface SpringDataLdapConstants {
  @NonNls String ENABLE_LDAP_REPOSITORIES = "org.springframework.ldap.repository.config.EnableLdapRepositories";
  @NonNls String LDAP_TEMPLATE = "org.springframework.ldap.core.LdapTemplate";
  @NonNls String LDAP_NAMESPACE_KEY = "Spring Ldap namespace key";

  @NonNls String LDAP_NAMESPACE = "http://www.springframework.org/schema/ldap";
  @NonNls String LDAP_NAMESPACE_1_X = "http://www.springframework.org/schema/data/ldap";
}
