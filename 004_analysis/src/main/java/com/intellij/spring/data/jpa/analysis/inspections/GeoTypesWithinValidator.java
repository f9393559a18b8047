/*
 * Checks geo "within" criteria in derived query methods. The entity property must be a Point or
 * accept a double array, while the query argument must be a Spring Data geo Shape.
 */
package com.intellij.spring.data.jpa.analysis.inspections;

import com.intellij.javaee.utils.persistence.data.inspections.PartTreeInconsistencyUtils;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypes;

import org.jetbrains.annotations.NotNull;

public class GeoTypesWithinValidator extends PartTreeInconsistencyUtils.AssignableParameterTypeValidator {
    @Override
    public boolean isAccepted(@NotNull PsiType propertyType) {
        return isAssignable(propertyType, "org.springframework.data.geo.Point") ||
                propertyType.isAssignableFrom(PsiTypes.doubleType().createArrayType());
    }

    @Override
    public boolean isAssignable(@NotNull PsiType parameterType) {
        // Unlike the property check, there is no double-array fallback for the argument.
        return isAssignable(parameterType, "org.springframework.data.geo.Shape");
    }

    @Override
    public String getRequiredTypePresentableText(@NotNull PsiType psiType) {
        // The error text names Shape, which matches the argument rule above.
        return "org.springframework.data.geo.Shape";
    }
}
