/*
 * Checks geo "near" criteria in derived query methods. Both the entity property and the supplied
 * argument must be a Spring Data geo Point, or a type that a double array can be assigned to.
 */
package com.intellij.spring.data.jpa.analysis.inspections;

import com.intellij.javaee.utils.persistence.data.inspections.PartTreeInconsistencyUtils;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypes;

import org.jetbrains.annotations.NotNull;

public class GeoTypesNearValidator extends PartTreeInconsistencyUtils.AssignableParameterTypeValidator {
    @Override
    public boolean isAccepted(@NotNull PsiType propertyType) {
        // A property typed Object, for example, passes the second test because a double array is
        // assignable to it.
        return isAssignable(propertyType, "org.springframework.data.geo.Point") ||
                propertyType.isAssignableFrom(PsiTypes.doubleType().createArrayType());
    }

    @Override
    public boolean isAssignable(@NotNull PsiType parameterType) {
        return isAssignable(parameterType, "org.springframework.data.geo.Point") ||
                parameterType.isAssignableFrom(PsiTypes.doubleType().createArrayType());
    }

    @Override
    public String getRequiredTypePresentableText(@NotNull PsiType psiType) {
        // The reported text names only the Point type, whatever type is passed in.
        return "org.springframework.data.geo.Point";
    }
}
