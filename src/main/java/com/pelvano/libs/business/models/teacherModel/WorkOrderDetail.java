/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.pelvano.libs.business.models.teacherModel;

public class WorkOrderDetail {
}
